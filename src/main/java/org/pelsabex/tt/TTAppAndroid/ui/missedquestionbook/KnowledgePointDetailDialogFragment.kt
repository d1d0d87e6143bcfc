/*
 * Shows a dialog with the details of one knowledge point, identified by the id and name passed to
 * show(). onCreateDialog inflates the binding, and onStart then wires the buttons, observes the
 * view model it shares with its parent fragment, and requests a load. render chooses between the
 * progress, error and content areas, and bindDetail fills the content sections, building alias
 * chips and bullet rows as TextViews in code. The binding exists only between onCreateDialog and
 * onDestroyView, and uiBound keeps the setup in onStart to once per view.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.DialogKnowledgePointDetailBinding
import org.pelsabex.tt.TTAppAndroid.model.KnowledgePointDetail

class KnowledgePointDetailDialogFragment : DialogFragment() {

    /**
     * Set in onCreateDialog and cleared in onDestroyView; the binding getter throws if it is read
     * outside that window.
     */
    private var _binding: DialogKnowledgePointDetailBinding? = null
    private val binding get() = requireNotNull(_binding)

    /**
     * Read on first use; requireArguments throws if no arguments were set, and a missing key
     * yields 0.
     */
    private val kpId: Long by lazy { requireArguments().getLong(ARG_KP_ID) }

    // Shares the parent fragment's view model, keyed by the parent's question id.
    private val viewModel: MissedQuestionDetailViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = {
            MissedQuestionDetailViewModel.factory(
                requireActivity().application,
                requireParentFragment().requireArguments().getLong("question_id")
            )
        }
    )

    /**
     * The layout is inflated here rather than in onCreateView because it becomes the custom view
     * of the alert dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogKnowledgePointDetailBinding.inflate(layoutInflater)
        return MaterialAlertDialogBuilder(requireContext())
            .setView(binding.root)
            .create()
    }

    /**
     * onStart runs every time the dialog becomes visible again, so this flag stops listeners, the
     * observer and the load request from being added more than once per view.
     */
    private var uiBound = false

    override fun onStart() {
        super.onStart()
        if (uiBound) return
        uiBound = true

        binding.tvKpName.text = requireArguments().getString(ARG_KP_NAME).orEmpty()
        binding.btnKpClose.setOnClickListener { dismiss() }
        binding.btnKpRetry.setOnClickListener {
            viewModel.loadKnowledgePointDetail(kpId, true)
        }

        // The observer is tied to the fragment's own lifecycle, so it stays registered across stop
        // and start, which the uiBound guard relies on.
        viewModel.kpDetailState.observe(this) { state -> render(state) }

        viewModel.loadKnowledgePointDetail(kpId)
    }

    private fun render(state: KnowledgePointDetailUiState) {
        // The state object is shared with the parent, so it may describe another knowledge point;
        // that state is ignored, as is any update arriving after the binding is gone.
        if (state.id != kpId || _binding == null) return

        // At most one area is visible: loading shows the progress bar, an error shows the error
        // group, and a present detail shows the content; with no error and a null detail, all
        // three stay hidden.
        binding.kpProgress.visibility = if (state.isLoading) View.VISIBLE else View.GONE
        binding.kpErrorGroup.visibility =
            if (!state.isLoading && state.errorMessage != null) View.VISIBLE else View.GONE
        binding.kpContentGroup.visibility =
            if (!state.isLoading && state.errorMessage == null && state.detail != null) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Old error text is left in place when the message is null, but its group is hidden then.
        state.errorMessage?.let { binding.tvKpError.text = it }

        val detail = state.detail
        if (detail != null && !state.isLoading) {
            bindDetail(detail)
        }
    }

    private fun bindDetail(detail: KnowledgePointDetail) {
        // The title falls back from the loaded name, to the name passed in arguments, to a fixed
        // string resource.
        val displayName = detail.name.ifBlank {
            requireArguments().getString(ARG_KP_NAME).orEmpty()
        }
        binding.tvKpName.text = displayName.ifBlank { getString(R.string.kp_detail_title) }

        val description = detail.description
        binding.tvKpDescription.visibility =
            if (description.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.tvKpDescription.text = description.orEmpty()

        // Chips are built only when at least one alias is non-blank, so an all-blank list hides
        // the section.
        val nonBlankAliases = detail.aliases.filter { it.isNotBlank() }
        binding.kpAliasSection.visibility =
            if (nonBlankAliases.isEmpty()) View.GONE else View.VISIBLE
        if (nonBlankAliases.isNotEmpty()) {
            renderAliasChips(nonBlankAliases)
        }

        val curriculum = curriculumLabel(detail.curriculumSystem)
        binding.kpCurriculumSection.visibility =
            if (curriculum.isBlank()) View.GONE else View.VISIBLE
        binding.tvKpCurriculum.text = curriculum

        bindListSection(
            binding.kpObjectivesSection,
            binding.kpObjectivesList,
            detail.learningObjectives
        )
        bindListSection(binding.kpPrerequisitesSection, binding.kpPrerequisitesList, detail.prerequisites)
        bindListSection(
            binding.kpMisconceptionsSection,
            binding.kpMisconceptionsList,
            detail.misconceptions
        )
    }

    private fun curriculumLabel(raw: String): String {
        // Only the code "pep-cn" maps to a localized label; any other value is shown as it is, and
        // a blank value hides the section.
        return if (raw == "pep-cn") getString(R.string.kp_curriculum_pep_cn) else raw
    }

    private fun renderAliasChips(aliases: List<String>) {
        // The row is rebuilt on every render, so stale chips are cleared first to avoid
        // duplicates.
        binding.kpAliasRow.removeAllViews()
        val margin = dpToPx(4)
        aliases.forEach { alias ->
            val chip = TextView(requireContext()).apply {
                text = alias
                textSize = 12f
                setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))
                setBackgroundResource(R.drawable.bg_chip_border)
                val hp = dpToPx(8)
                val vp = dpToPx(3)
                setPadding(hp, vp, hp, vp)
                gravity = Gravity.CENTER
                // The right and bottom margins space the chips apart when the row wraps.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(0, 0, margin, margin) }
            }
            binding.kpAliasRow.addView(chip)
        }
    }

    private fun bindListSection(section: View, list: LinearLayout, items: List<String>) {
        val nonBlank = items.filter { it.isNotBlank() }
        section.visibility = if (nonBlank.isEmpty()) View.GONE else View.VISIBLE
        // The list is cleared before the empty check, so an empty update also removes rows from an
        // earlier render.
        list.removeAllViews()
        if (nonBlank.isEmpty()) return
        val topMargin = dpToPx(2)
        nonBlank.forEach { item ->
            val row = TextView(requireContext()).apply {
                text = "• $item"
                textSize = 14f
                setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text))
                setLineSpacing(dpToPx(2).toFloat(), 1f)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { this.topMargin = topMargin }
            }
            list.addView(row)
        }
    }

    /**
     * The result is truncated: at a density of 2.625, 3 dp gives 7.875, which becomes 7 px.
     */
    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the flag lets onStart bind listeners and the observer again on the next view.
        uiBound = false
        _binding = null
    }

    companion object {
        private const val TAG = "knowledge_point_detail_dialog"
        private const val ARG_KP_ID = "kp_id"
        private const val ARG_KP_NAME = "kp_name"

        /**
         * The id and name travel in the arguments so they survive the fragment being recreated;
         * the parent view model lookup needs this dialog's host to be a fragment whose arguments
         * hold "question_id".
         */
        fun show(host: FragmentManager, id: Long, name: String) {
            KnowledgePointDetailDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_KP_ID, id)
                    putString(ARG_KP_NAME, name)
                }
            }.show(host, TAG)
        }
    }
}
