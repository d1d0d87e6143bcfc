/*
 * Shows the signed-in user's profile and hosts account actions: edit profile, change password,
 * language, theme, logout and WeChat binding. The ProfileViewModel loads and changes the data, and
 * its LiveData streams drive the views and one-shot toasts or navigation. Each resume reloads the
 * profile and reads any pending WeChat authorization result, which arrives after the user comes
 * back from WeChat. Dialog choices go straight to LocaleManager or ThemeManager.
 */
package org.pelsabex.tt.TTAppAndroid.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentProfileBinding
import org.pelsabex.tt.TTAppAndroid.util.LocaleManager
import org.pelsabex.tt.TTAppAndroid.util.ThemeManager
import org.pelsabex.tt.TTAppAndroid.wxapi.WechatAuthManager
import org.pelsabex.tt.TTAppAndroid.wxapi.WechatAuthOutcome

class ProfileFragment : Fragment() {

    private var _binding: FragmentProfileBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * The view model is scoped to this fragment. The factory gets the application, so the view
     * model does not hold the activity.
     */
    private val viewModel: ProfileViewModel by viewModels {
        ProfileViewModel.factory(requireActivity().application)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnEditProfile.setOnClickListener {
            findNavController().navigate(R.id.nav_profile_edit)
        }
        binding.btnChangePassword.setOnClickListener {
            findNavController().navigate(R.id.nav_change_password)
        }
        binding.btnLanguage.setOnClickListener {
            showLanguageDialog()
        }
        binding.btnTheme.setOnClickListener {
            showThemeDialog()
        }
        binding.btnLogout.setOnClickListener {
            showLogoutDialog()
        }

        setupWechatBind()
        observeState()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets changes made in the edit-profile or change-password
        // screens show up once the user returns here.
        viewModel.loadProfile()
        // WeChat reports its result while this fragment is paused, so the result is read here
        // rather than in the click handler.
        consumeWechatOutcome()
    }

    private fun setupWechatBind() {
        // The bind button starts hidden. Its listener is attached anyway, so only its visibility
        // controls whether binding can be started.
        binding.btnBindWechat.visibility = View.GONE
        binding.btnBindWechat.setOnClickListener { onBindWechatClick() }
    }

    /**
     * Only sends the request. When sendAuth returns false, the request could not be started and a
     * toast is shown. A successful launch produces nothing until the next onResume reads the
     * outcome.
     */
    private fun onBindWechatClick() {
        if (!WechatAuthManager.isInstalled(requireContext())) {
            Toast.makeText(requireContext(), R.string.wechat_not_installed, Toast.LENGTH_SHORT).show()
            return
        }
        if (!WechatAuthManager.sendAuth(requireContext())) {
            Toast.makeText(requireContext(), R.string.wechat_launch_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private fun consumeWechatOutcome() {
        // A null outcome means nothing is pending. On Success, the code and state go to the view
        // model, which does the binding.
        when (val outcome = WechatAuthManager.consumeOutcome()) {
            is WechatAuthOutcome.Success -> viewModel.bindWechat(outcome.code, outcome.state)
            is WechatAuthOutcome.Failure -> {
                // -2: the user cancelled the authorization
                if (outcome.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                    // Every error code other than user cancel gets the same generic failure toast.
                    Toast.makeText(requireContext(), R.string.wechat_login_failed, Toast.LENGTH_SHORT).show()
                }
            }
            null -> {}
        }
    }

    private fun showLogoutDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.profile_logout)
            .setMessage(R.string.profile_logout_confirm)
            .setPositiveButton(R.string.confirm) { _, _ -> viewModel.logout() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showLanguageDialog() {
        val tags = LocaleManager.SUPPORTED_TAGS
        // The label order must match the order of SUPPORTED_TAGS, because the picked index `which`
        // is used directly as tags[which].
        val labels = arrayOf(
            getString(R.string.language_zh_cn),
            getString(R.string.language_en_us),
            getString(R.string.language_zh_tw)
        )
        // A saved tag that is not in the list makes indexOf return -1, which falls back to 0. That
        // pre-selects the first language.
        val current = tags.indexOf(LocaleManager.getSavedTag(requireContext())).takeIf { it >= 0 } ?: 0
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.profile_language)
            .setSingleChoiceItems(labels, current) { dialog, which ->
                dialog.dismiss()
                LocaleManager.apply(requireContext(), tags[which])
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showThemeDialog() {
        val modes = ThemeManager.MODES
        val labels = arrayOf(
            getString(R.string.theme_light),
            getString(R.string.theme_dark),
            getString(R.string.theme_system)
        )
        // An unknown saved theme falls back to the "system" entry. If MODES has no "system",
        // indexOf gives -1 and no item is checked.
        val current = modes.indexOf(ThemeManager.getSavedTheme(requireContext()))
            .takeIf { it >= 0 } ?: modes.indexOf("system")
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.profile_theme)
            .setSingleChoiceItems(labels, current) { dialog, which ->
                dialog.dismiss()
                ThemeManager.apply(requireContext(), modes[which])
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun observeState() {
        // Observing with viewLifecycleOwner detaches these observers at onDestroyView, so they
        // never touch the nulled binding.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.progressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            binding.tvNickname.text = state.nickName
            binding.tvPhone.text = state.phone
            binding.tvGrade.text = state.grade
        }

        // Null or blank messages are ignored. Because of that, clearing the error through
        // onErrorShown does not show another toast.
        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                viewModel.onErrorShown()
            }
        }

        viewModel.updateSuccess.observe(viewLifecycleOwner) { success ->
            if (success == true) {
                // The flag is reset before the toast, so a recreated view that receives the last
                // value again does not repeat the message.
                viewModel.onUpdateSuccessHandled()
                Toast.makeText(requireContext(),
                    R.string.profile_update_success,
                    Toast.LENGTH_SHORT).show()
            }
        }

        viewModel.bindSuccess.observe(viewLifecycleOwner) { success ->
            if (success == true) {
                viewModel.onBindSuccessHandled()
                Toast.makeText(requireContext(),
                    R.string.profile_bind_wechat_success,
                    Toast.LENGTH_SHORT).show()
            }
        }

        viewModel.logoutEvent.observe(viewLifecycleOwner) { logout ->
            if (logout == true) {
                // The event is cleared before navigating, so coming back to a new view of this
                // fragment does not log out again.
                viewModel.onLogoutHandled()
                // After logout, pop the entire back stack up to and including the
                // graph's start destination, so Back from login cannot return to it.
                val navController = findNavController()
                navController.navigate(
                    R.id.nav_login,
                    null,
                    NavOptions.Builder()
                        .setPopUpTo(navController.graph.id, inclusive = true)
                        .build()
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding after the view is destroyed, while the fragment instance itself
        // may live on in the back stack.
        _binding = null
    }
}
