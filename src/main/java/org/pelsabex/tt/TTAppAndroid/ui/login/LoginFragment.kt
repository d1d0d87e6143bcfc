/*
 * Runs the login screen: it checks the phone, password, captcha and SMS code input on the device,
 * passes valid requests to LoginViewModel, and draws the screen from its uiState, errorMessage and
 * loginSuccess LiveData. The view binding exists only between onCreateView and onDestroyView, so
 * all setup and observers are tied to the view lifecycle. A Wechat auth result reaches the
 * fragment outside its own callbacks and is read in onResume through
 * WechatAuthManager.consumeOutcome, where a success becomes a socialLogin call. The theme and
 * language buttons hand their choice to ThemeManager and LocaleManager.
 */
package org.pelsabex.tt.TTAppAndroid.ui.login

import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import android.os.Bundle
import android.widget.PopupMenu
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentLoginBinding
import org.pelsabex.tt.TTAppAndroid.util.LocaleManager
import org.pelsabex.tt.TTAppAndroid.util.ThemeManager
import org.pelsabex.tt.TTAppAndroid.util.Validators
import org.pelsabex.tt.TTAppAndroid.wxapi.WechatAuthManager
import org.pelsabex.tt.TTAppAndroid.wxapi.WechatAuthOutcome

/**
 * 登录 Fragment。
 *
 * 提供两种登录方式：
 *  - 密码登录：手机号 + 密码 + 验证码
 *  - 短信验证码登录：手机号 + 验证码 + 短信验证码
 *
 * 通过 toggleGroup 切换显示区域。
 */
class LoginFragment : Fragment() {

    private var _binding: FragmentLoginBinding? = null
    /**
     * requireNotNull makes any access before onCreateView or after onDestroyView throw at once
     * instead of touching stale views.
     */
    private val binding: FragmentLoginBinding
        get() = requireNotNull(_binding)

    /**
     * The view model is created lazily on first access, so requireActivity is only reached once
     * the fragment is attached.
     */
    private val viewModel: LoginViewModel by viewModels {
        LoginViewModel.factory(requireActivity().application)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToggle()
        setupThemeToggle()
        setupLangToggle()
        setupListeners()
        setupWechatLogin()
        observeState()
    }

    override fun onResume() {
        super.onResume()
        // The pending auth result is checked each time the fragment returns to the foreground, so
        // a result produced while another app was in front is handled when the user comes back;
        // null means nothing is pending.
        consumeWechatOutcome()
    }

    // ---- 微信登录 ----

    private fun setupWechatLogin() {
        // 默认隐藏入口
        binding.btnWechatLogin.visibility = View.GONE
        binding.btnWechatLogin.setOnClickListener { onWechatLoginClick() }
    }

    private fun onWechatLoginClick() {
        // The install check runs first so a missing app and a failed launch get different
        // messages.
        if (!WechatAuthManager.isInstalled(requireContext())) {
            Toast.makeText(requireContext(), R.string.wechat_not_installed, Toast.LENGTH_SHORT).show()
            return
        }
        if (!WechatAuthManager.sendAuth(requireContext())) {
            Toast.makeText(requireContext(), R.string.wechat_launch_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 取出待处理的微信授权结果：成功时发起 socialLogin，失败时提示。
     */
    private fun consumeWechatOutcome() {
        when (val outcome = WechatAuthManager.consumeOutcome()) {
            is WechatAuthOutcome.Success -> {
                // code and state from the auth response are passed to the view model unchanged.
                viewModel.socialLogin(outcome.code, outcome.state)
            }
            is WechatAuthOutcome.Failure -> {
                // 用户主动取消（-2）不弹 Toast
                if (outcome.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                    Toast.makeText(requireContext(), R.string.wechat_login_failed, Toast.LENGTH_SHORT).show()
                }
            }
            null -> { /* 无待处理结果 */ }
        }
    }

    private fun setupToggle() {
        // 默认显示密码登录
        binding.passwordForm.visibility = View.VISIBLE
        binding.smsForm.visibility = View.GONE

        // The listener also fires for the button being unchecked; ignoring that event makes each
        // switch update visibility exactly once, and any checked id other than the password button
        // shows the SMS form.
        binding.toggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            val showPassword = checkedId == R.id.btn_toggle_password
            binding.passwordForm.visibility = if (showPassword) View.VISIBLE else View.GONE
            binding.smsForm.visibility = if (showPassword) View.GONE else View.VISIBLE
        }
    }

    // ---- 主题切换 ----

    private fun setupThemeToggle() {
        updateThemeButton()
        binding.btnThemeToggle.setOnClickListener {
            val newTheme = if (ThemeManager.isDark(requireContext())) {
                "light"
            } else {
                "dark"
            }
            // The new theme is chosen from the current theme, not from the button text.
            ThemeManager.apply(requireContext(), newTheme)
        }
    }

    private fun updateThemeButton() {
        // The label is set only when setupThemeToggle runs, so it reflects the theme at view
        // creation.
        binding.btnThemeToggle.text = if (ThemeManager.isDark(requireContext())) {
            "\u2600\uFE0F"  // ☀️
        } else {
            "\uD83C\uDF19"  // 🌙
        }
    }

    // ---- 语言切换（登录页 PopupMenu） ----

    private fun setupLangToggle() {
        binding.btnLangToggle.setOnClickListener { view ->
            val popup = PopupMenu(requireContext(), view)
            // Item ids 0, 1 and 2 double as indexes into LocaleManager.SUPPORTED_TAGS, so menu
            // order must match that list; for example, picking "English" (id 1) applies
            // SUPPORTED_TAGS[1], and an id past the end is ignored by getOrNull.
            popup.menu.add(0, 0, 0, "\u7b80\u4f53\u4e2d\u6587")
            popup.menu.add(0, 1, 1, "English")
            popup.menu.add(0, 2, 2, "\u7e41\u9ad4\u4e2d\u6587")
            popup.setOnMenuItemClickListener { item ->
                val tag = LocaleManager.SUPPORTED_TAGS.getOrNull(item.itemId)
                if (tag != null) {
                    LocaleManager.apply(requireContext(), tag)
                }
                // The click counts as handled even when no tag matched.
                true
            }
            popup.show()
        }
    }

    private fun setupListeners() {
        // 刷新验证码
        binding.ivCaptcha.setOnClickListener { viewModel.loadCaptcha() }

        // 密码登录（btn_login）
        binding.btnLogin.setOnClickListener { onPasswordLoginClick() }

        // 短信登录（btn_sms_login）
        binding.btnSmsLogin.setOnClickListener { onSmsLoginClick() }

        // 获取短信验证码（btn_send_code）
        binding.btnSendCode.setOnClickListener { onSendSmsCodeClick() }

        // 注册入口
        binding.tvRegisterLink.setOnClickListener {
            findNavController().navigate(R.id.nav_register)
        }
    }

    private fun onPasswordLoginClick() {
        val username = binding.etUsername.text?.toString()?.trim() ?: ""
        // 密码不 trim，保留用户输入的空格
        val password = binding.etPassword.text?.toString() ?: ""
        val captcha = binding.etCaptcha.text?.toString()?.trim() ?: ""
        // Before the first uiState value arrives, the captcha is treated as required.
        val captchaEnabled = viewModel.uiState.value?.captchaEnabled ?: true

        // All checks run instead of stopping at the first failure, so every bad field shows its
        // error at once and fields that are now valid lose stale errors; for example, a bad phone
        // plus an empty password shows both errors and login is not called.
        var valid = true
        if (!Validators.isPhoneValid(username)) {
            binding.tilUsername.error = getString(R.string.error_phone_invalid)
            valid = false
        } else {
            binding.tilUsername.error = null
        }
        if (password.isEmpty()) {
            binding.tilPassword.error = getString(R.string.error_password_required)
            valid = false
        } else {
            binding.tilPassword.error = null
        }
        if (captchaEnabled && captcha.isEmpty()) {
            binding.tilCaptcha.error = getString(R.string.error_captcha_required)
            valid = false
        } else {
            binding.tilCaptcha.error = null
        }

        if (valid) viewModel.login(username, password, captcha)
    }

    /**
     * Requesting a code checks only the phone; no captcha is needed for this step.
     */
    private fun onSendSmsCodeClick() {
        val phone = binding.etPhone.text?.toString()?.trim() ?: ""
        if (!Validators.isPhoneValid(phone)) {
            binding.tilPhone.error = getString(R.string.error_phone_invalid)
            return
        }
        binding.tilPhone.error = null
        viewModel.sendSmsCode(phone)
    }

    private fun onSmsLoginClick() {
        val phone = binding.etPhone.text?.toString()?.trim() ?: ""
        // Both login forms read the same captcha field, since the captcha row is shared.
        val captcha = binding.etCaptcha.text?.toString()?.trim() ?: ""
        val code = binding.etSmsCode.text?.toString()?.trim() ?: ""
        val captchaEnabled = viewModel.uiState.value?.captchaEnabled ?: true

        var valid = true
        if (!Validators.isPhoneValid(phone)) {
            binding.tilPhone.error = getString(R.string.error_phone_invalid)
            valid = false
        } else {
            binding.tilPhone.error = null
        }
        if (!Validators.isSmsCodeValid(code)) {
            binding.tilSmsCode.error = getString(R.string.error_sms_code_invalid)
            valid = false
        } else {
            binding.tilSmsCode.error = null
        }
        if (captchaEnabled && captcha.isEmpty()) {
            binding.tilCaptcha.error = getString(R.string.error_captcha_required)
            valid = false
        } else {
            binding.tilCaptcha.error = null
        }

        if (valid) viewModel.smsLogin(phone, code, captcha)
    }

    private fun observeState() {
        // Observing with viewLifecycleOwner stops delivery before onDestroyView clears the
        // binding.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            // 验证码图片
            state.captchaImage?.let { binding.ivCaptcha.setImageBitmap(it) }
            // captchaEnabled=false 时隐藏整个验证码行
            binding.captchaRow.visibility = if (state.captchaEnabled) View.VISIBLE else View.GONE

            // 全屏 ProgressBar 遮罩
            binding.progressOverlay.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            // 按钮状态
            binding.btnLogin.isEnabled = !state.isLoading
            binding.btnSmsLogin.isEnabled = !state.isLoading

            // 短信按钮倒计时
            if (state.smsCountdown > 0) {
                binding.btnSendCode.isEnabled = false
                binding.btnSendCode.text = getString(R.string.sms_resend_countdown, state.smsCountdown)
            } else {
                binding.btnSendCode.isEnabled = true
                binding.btnSendCode.text = getString(R.string.sms_get_code)
            }
        }

        // Null or blank messages are skipped, and onErrorShown is called after the toast so the
        // same message is not shown again when LiveData re-delivers its last value to a new view.
        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                viewModel.onErrorShown()
            }
        }

        viewModel.loginSuccess.observe(viewLifecycleOwner) { done ->
            if (done) {
                // The flag is reset before navigating so a re-delivered true value does not
                // navigate twice.
                viewModel.onLoginSuccessHandled()
                // popUpTo nav_login with inclusive true removes the login screen from the back
                // stack, so Back from the learning center does not return here.
                findNavController().navigate(
                    R.id.nav_learning_center,
                    null,
                    NavOptions.Builder()
                        .setPopUpTo(R.id.nav_login, true)
                        .build()
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the views be collected while the fragment instance stays
        // alive on the back stack.
        _binding = null
    }
}
