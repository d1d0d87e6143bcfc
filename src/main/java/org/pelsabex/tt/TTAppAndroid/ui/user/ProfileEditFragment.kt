/*
 * Runs the profile edit form. It fills the fields once from ProfileEditViewModel's state, checks
 * nickname, grade and captcha locally, and passes the trimmed input to save. Grades appear on
 * screen as option labels, which are mapped back to a grade when saving. The uiState observer also
 * drives the captcha image, the captcha row and the loading state. Separate LiveData report errors
 * as toasts and report success by popping the screen.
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
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentProfileEditBinding
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.NonFilterableArrayAdapter
import org.pelsabex.tt.TTAppAndroid.util.showError

/**
 * 编辑个人资料：昵称、邮箱、生日、年级 + 图形验证码；保存成功后返回。
 */
class ProfileEditFragment : Fragment() {

    private var _binding: FragmentProfileEditBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Access outside that window throws.
     */
    private val binding get() = requireNotNull(_binding)

    private val viewModel: ProfileEditViewModel by viewModels {
        ProfileEditViewModel.factory(requireActivity().application)
    }

    /** The loaded profile fills the fields once, so later state changes do not overwrite input. */
    private var prefilled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dropdown lists each grade's option label. onSaveClick maps the chosen label back
        // with valueOfLabel, and the observer maps a loaded grade forward with optionLabelOf.
        binding.etGrade.setAdapter(
            NonFilterableArrayAdapter(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                Grades.ALL.map { it.optionLabel(requireContext()) },
            ),
        )
        binding.ivCaptcha.setOnClickListener { viewModel.loadCaptcha() }
        binding.btnSubmit.setOnClickListener { onSaveClick() }
        observeState()
    }

    private fun onSaveClick() {
        val nickName = binding.etNickname.text?.toString()?.trim() ?: ""
        // Text that matches no label, including an empty field, gives null and fails the grade
        // check.
        val grade = Grades.valueOfLabel(binding.etGrade.text?.toString()?.trim() ?: "", requireContext())
        val captcha = binding.etCaptcha.text?.toString()?.trim() ?: ""
        // Before any state exists, the captcha counts as enabled and is therefore required.
        val captchaEnabled = viewModel.uiState.value?.captchaEnabled ?: true

        // Every check runs, so all three fields update their errors together. Email and birthday
        // are passed on trimmed, with no check, and may be empty.
        val checks = listOf(
            binding.tilNickname.showError(R.string.error_nickname_required.takeIf { nickName.isEmpty() }),
            binding.tilGrade.showError(R.string.error_grade_required.takeIf { grade == null }),
            binding.tilCaptcha.showError(R.string.error_captcha_required.takeIf { captchaEnabled && captcha.isEmpty() }),
        )
        // The grade != null test repeats the grade check so that grade is smart-cast to non-null
        // for save.
        if (checks.all { it } && grade != null) {
            viewModel.save(
                nickName,
                binding.etEmail.text?.toString()?.trim() ?: "",
                binding.etBirthday.text?.toString()?.trim() ?: "",
                grade,
                captcha,
            )
        }
    }

    private fun observeState() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            // loadProfile always sets a grade, so a non-empty grade means the profile has arrived.
            if (!prefilled && state.grade.isNotEmpty()) {
                prefilled = true
                binding.etNickname.setText(state.nickName)
                binding.etEmail.setText(state.email)
                binding.etBirthday.setText(state.birthDate)
                // Passing false sets the text without filtering, so the dropdown does not open for
                // the prefilled label.
                binding.etGrade.setText(Grades.optionLabelOf(state.grade, requireContext()), false)
            }
            // A null image leaves the previous bitmap in place rather than clearing it.
            state.captchaImage?.let { binding.ivCaptcha.setImageBitmap(it) }
            binding.captchaRow.visibility = if (state.captchaEnabled) View.VISIBLE else View.GONE
            binding.progressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            binding.btnSubmit.isEnabled = !state.isLoading
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                // Only non-blank messages are shown, and each one is acknowledged through
                // onErrorShown right after its toast.
                viewModel.onErrorShown()
            }
        }

        viewModel.saveSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                viewModel.onSaveSuccessHandled()
                Toast.makeText(requireContext(), R.string.profile_update_success, Toast.LENGTH_SHORT).show()
                // The profile screen reloads on resume, so it shows the saved values.
                findNavController().popBackStack()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
