/*
 * Shows the learning dashboard. It inflates a view binding and wires four shortcut entries to
 * navigation destinations. Two of those entries pass mastery and sort filters as Bundle strings.
 * It then renders each LearningCenterUiState from the view model: progress, error and content
 * visibility follow isLoading and errorMessage, and the stats are filled in or the empty hint is
 * shown. Data reloads through retry() on every resume except the first. The binding exists only
 * between onCreateView and onDestroyView.
 */
package org.pelsabex.tt.TTAppAndroid.ui.learning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentLearningCenterBinding

class LearningCenterFragment : Fragment() {

    private var _binding: FragmentLearningCenterBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = requireNotNull(_binding)

    private val viewModel: LearningCenterViewModel by viewModels {
        LearningCenterViewModel.factory(requireActivity().application)
    }

    /**
     * Lets onResume skip the first resume, so retry() runs only when the fragment is returned to.
     */
    private var firstResume = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLearningCenterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 重试按钮
        binding.btnRetry.setOnClickListener { viewModel.retry() }

        // 快捷入口点击
        binding.entryCreate.setOnClickListener {
            findNavController().navigate(R.id.nav_missed_question_create)
        }
        binding.entryMarking.setOnClickListener {
            findNavController().navigate(R.id.nav_marking_paper_create)
        }
        binding.entryReviewToday.setOnClickListener {
            findNavController().navigate(R.id.nav_missed_question_list, Bundle().apply {
                putString("mastery", REVIEW_MASTERY)
                putString("sortByTime", SORT_ASC)
            })
        }
        binding.entryRecent.setOnClickListener {
            findNavController().navigate(R.id.nav_missed_question_list, Bundle().apply {
                putString("sortByTime", SORT_DESC)
            })
        }

        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            // Loading
            binding.progressBar.isVisible = state.isLoading

            // Error
            binding.errorGroup.isVisible = !state.isLoading && state.errorMessage != null
            // While loading, both the error and content groups are hidden. Once loading ends,
            // exactly one of them is visible.
            binding.contentGroup.isVisible = !state.isLoading && state.errorMessage == null
            if (state.errorMessage != null) {
                binding.tvError.text = state.errorMessage
            }

            // 数据展示 / 空状态
            if (!state.isLoading && state.errorMessage == null) {
                val overview = state.overview
                // A null overview or a total of zero shows the empty hint instead. In that case
                // the stat fields keep whatever text they had before.
                if (overview != null && overview.totalQuestions > 0) {
                    binding.tvQuestionCount.text = overview.totalQuestions.toString()
                    // toInt drops the fraction, so a rate of 87.9 shows as 87. A null rate shows
                    // the no-data string.
                    binding.tvMasteryRate.text = overview.masteryRate?.let { rate ->
                        getString(R.string.learning_center_mastery_rate, rate.toInt())
                    } ?: getString(R.string.learning_center_no_data)
                    binding.tvPendingReview.text = overview.pendingReview.toString()
                    binding.tvStreak.text = getString(
                        R.string.learning_center_streak,
                        overview.streak.current,
                        overview.streak.longest
                    )
                    binding.emptyHint.isVisible = false
                } else {
                    binding.emptyHint.isVisible = true
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows view creation and triggers no reload. Later resumes reload
        // through retry().
        if (firstResume) {
            firstResume = false
            return
        }
        viewModel.retry()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    companion object {
        const val SORT_ASC = "asc"
        const val SORT_DESC = "desc"
        /**
         * Both mastery levels travel as one comma-separated string under the "mastery" key.
         */
        const val REVIEW_MASTERY = "UNMASTERED,PARTIAL"
    }
}
