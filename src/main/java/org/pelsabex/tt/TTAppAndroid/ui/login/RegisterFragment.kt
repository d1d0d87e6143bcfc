/*
 * Runs the registration screen. onViewCreated fills the grade dropdown, wires clicks to the view
 * model and starts observing it. The observers drive the captcha row, the loading overlay, the
 * resend countdown, the toasts and the move onward after success. Clicks read and validate the
 * fields here and pass only checked values to sendSmsCode or register. The view binding lives only
 * between onCreateView and onDestroyView, and every observer is tied to the view lifecycle.
 */
package org.pelsabex.tt.TTAppAndroid.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentRegisterBinding
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.NonFilterableArrayAdapter
import org.pelsabex.tt.TTAppAndroid.util.Validators
import org.pelsabex.tt.TTAppAndroid.util.showError

/**
 * 注册 Fragment：手机号 + 短信验证码 + 密码（两次）+ 年级 + 图形验证码。
 * 注册成功后（token 已由 AuthRepository 保存）与登录一样进入学习中心。
 */
class RegisterFragment : Fragment() {

    private var _binding: FragmentRegisterBinding? = null
    /**
     * Throws IllegalArgumentException if read before onCreateView or after onDestroyView.
     */
    private val binding: FragmentRegisterBinding
        get() = requireNotNull(_binding)

    /**
     * The factory lambda runs on first access, which is in observeState during onViewCreated,
     * while the activity is attached.
     */
    private val viewModel: RegisterViewModel by viewModels {
        RegisterViewModel.factory(requireActivity().application)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Labels are built in Grades.ALL order; onRegisterClick maps the chosen text back with
        // Grades.valueOfLabel.
        binding.etGrade.setAdapter(
            NonFilterableArrayAdapter(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                Grades.ALL.map { it.optionLabel(requireContext()) },
            ),
        )
        binding.ivCaptcha.setOnClickListener { viewModel.loadCaptcha() }
        binding.btnSendCode.setOnClickListener { onSendSmsCodeClick() }
        binding.btnRegister.setOnClickListener { onRegisterClick() }
        binding.tvLoginLink.setOnClickListener { findNavController().popBackStack() }
        observeState()
    }

    private fun onSendSmsCodeClick() {
        val phone = binding.etPhone.text?.toString()?.trim() ?: ""
        // takeUnless gives null for a valid phone and the error id otherwise; the SMS request is
        // sent only when showError returns true.
        if (binding.tilPhone.showError(R.string.error_phone_invalid.takeUnless { Validators.isPhoneValid(phone) })) {
            viewModel.sendSmsCode(phone)
        }
    }

    private fun onRegisterClick() {
        val phone = binding.etPhone.text?.toString()?.trim() ?: ""
        val code = binding.etSmsCode.text?.toString()?.trim() ?: ""
        // 密码不 trim，保留用户输入的空格
        val password = binding.etPassword.text?.toString() ?: ""
        val confirm = binding.etConfirmPassword.text?.toString() ?: ""
        // Grade is matched from the displayed label; a null result blocks registration below.
        val grade = Grades.valueOfLabel(binding.etGrade.text?.toString()?.trim() ?: "", requireContext())
        val captcha = binding.etCaptcha.text?.toString()?.trim() ?: ""
        // Before the first state arrives, the captcha is treated as enabled, so an empty captcha
        // still blocks.
        val captchaEnabled = viewModel.uiState.value?.captchaEnabled ?: true

        // Every field is checked, so all errors show at once and stale ones are cleared.
        val checks = listOf(
            binding.tilPhone.showError(R.string.error_phone_invalid.takeUnless { Validators.isPhoneValid(phone) }),
            binding.tilSmsCode.showError(when {
                // Order matters: an empty code gets the required message, and only a non-empty
                // code is checked for format.
                code.isEmpty() -> R.string.error_sms_code_required
                !Validators.isSmsCodeValid(code) -> R.string.error_sms_code_invalid
                else -> null
            }),
            binding.tilPassword.showError(when {
                password.isEmpty() -> R.string.error_password_required
                // Example: a five-character password shows the too-short error; an empty one shows
                // the required error instead.
                password.length < 6 -> R.string.error_password_too_short
                else -> null
            }),
            binding.tilConfirmPassword.showError(R.string.error_password_mismatch.takeUnless { confirm == password }),
            binding.tilGrade.showError(R.string.error_grade_required.takeIf { grade == null }),
            binding.tilCaptcha.showError(R.string.error_captcha_required.takeIf { captchaEnabled && captcha.isEmpty() }),
        )
        // The grade != null test repeats the grade check so that the compiler accepts grade as
        // non-null in the call.
        if (checks.all { it } && grade != null) viewModel.register(phone, password, grade, code, captcha)
    }

    private fun observeState() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            state.captchaImage?.let { binding.ivCaptcha.setImageBitmap(it) }
            // A null captchaImage leaves the previous bitmap in place; the row itself follows
            // captchaEnabled.
            binding.captchaRow.visibility = if (state.captchaEnabled) View.VISIBLE else View.GONE
            binding.progressOverlay.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            binding.btnRegister.isEnabled = !state.isLoading
            // Example: a countdown of 45 disables the button and shows sms_resend_countdown filled
            // with 45; at 0 or below, the button is enabled with the plain label.
            binding.btnSendCode.isEnabled = state.countdown <= 0
            binding.btnSendCode.text = if (state.countdown > 0) {
                getString(R.string.sms_resend_countdown, state.countdown)
            } else {
                getString(R.string.sms_get_code)
            }
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                // Called only after a toast is shown; null or blank messages are ignored.
                viewModel.onErrorShown()
            }
        }

        viewModel.registerSuccess.observe(viewLifecycleOwner) { done ->
            if (done) {
                // The flag is acknowledged before the toast and the navigation.
                viewModel.onRegisterSuccessHandled()
                Toast.makeText(requireContext(), R.string.register_success, Toast.LENGTH_SHORT).show()
                // As after login: the login screen (and this one above it) leave the back stack.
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
        // Drops the binding so the fragment keeps no reference to the destroyed views.
        _binding = null
    }
}
