/*
 * Runs the change-password form. It checks three fields locally, hands valid input to
 * ChangePasswordViewModel and reacts to that view model's LiveData. onViewCreated wires the button
 * and the observers, then asks the view model whether the account has a password. That answer both
 * hides the old-password field and drops its check. Errors come back as toasts, and success shows
 * a toast and pops this screen.
 */
package org.pelsabex.tt.TTAppAndroid.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentChangePasswordBinding
import org.pelsabex.tt.TTAppAndroid.util.showError

/**
 * 修改密码：旧密码（账号未设密码时不显示）、新密码 + 确认；成功后返回。
 */
class ChangePasswordFragment : Fragment() {

    private var _binding: FragmentChangePasswordBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Any access outside that window throws
     * instead of touching a dead view.
     */
    private val binding get() = requireNotNull(_binding)

    private val viewModel: ChangePasswordViewModel by viewModels {
        ChangePasswordViewModel.factory(requireActivity().application)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChangePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnSubmit.setOnClickListener { onSubmitClick() }
        observeState()
        viewModel.loadIsEmptyPassword()
    }

    private fun onSubmitClick() {
        // Until the view model answers, this is null, which counts as false, so the old password
        // is still required.
        val emptyPassword = viewModel.isEmptyPassword.value == true
        // 密码不 trim，保留用户输入的空格
        val oldPassword = if (emptyPassword) "" else binding.etOldPassword.text?.toString() ?: ""
        val newPassword = binding.etNewPassword.text?.toString() ?: ""
        val confirm = binding.etConfirmNewPassword.text?.toString() ?: ""

        // listOf runs every showError call, so all three fields update their errors at once.
        // Example: new "abc12" with confirm "abc" marks the new field too short (5 < 6) and the
        // confirm field mismatched.
        val checks = listOf(
            binding.tilOldPassword.showError(R.string.error_password_required.takeIf { !emptyPassword && oldPassword.isEmpty() }),
            binding.tilNewPassword.showError(when {
                newPassword.isEmpty() -> R.string.error_password_required
                newPassword.length < 6 -> R.string.error_password_too_short
                else -> null
            }),
            binding.tilConfirmNewPassword.showError(R.string.error_password_mismatch.takeUnless { confirm == newPassword }),
        )
        if (checks.all { it }) viewModel.changePassword(oldPassword, newPassword)
    }

    private fun observeState() {
        viewModel.isEmptyPassword.observe(viewLifecycleOwner) { empty ->
            binding.tilOldPassword.visibility = if (empty) View.GONE else View.VISIBLE
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            // Disabling the button while loading stops a second request from the same form.
            binding.btnSubmit.isEnabled = !loading
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                viewModel.onErrorShown()
            }
        }
        viewModel.changeSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                viewModel.onChangeSuccessHandled()
                Toast.makeText(requireContext(), R.string.change_password_success, Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
