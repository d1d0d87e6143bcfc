/*
 * Shows the detail of one question-bank item, identified by the `question_id` argument and loaded
 * through `BankDetailViewModel`. Every `uiState` emission from the view model toggles the loading,
 * error and content views and redraws the detail. The like, collect, share, copy and retry buttons
 * call back into the view model or the clipboard. One-off error and info messages appear as
 * toasts, and each is then acknowledged back to the view model so it is not shown again. A share
 * result is added as a tagged container at the end of the scrolling content and replaced on every
 * redraw.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbank

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import coil.Coil
import coil.request.ImageRequest

import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.DialogBankShareBinding
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentBankDetailBinding
import org.pelsabex.tt.TTAppAndroid.databinding.ItemMissedQuestionImageBinding
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankDetailVO
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankShareResult
import org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook.ImageViewerDialogFragment
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MarkdownRenderer
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions

class BankDetailFragment : Fragment() {

    private var _binding: FragmentBankDetailBinding? = null
    /**
     * Throws if read before `onCreateView` or after `onDestroyView`, because `_binding` is only
     * non-null between those two calls.
     */
    private val binding get() = requireNotNull(_binding)

    /**
     * Lazy, so it is read on first use; `requireArguments` throws if the fragment has no
     * arguments, and `getLong` yields 0 if the key is absent.
     */
    private val questionId: Long by lazy { requireArguments().getLong(ARG_QUESTION_ID) }

    /**
     * The factory runs only when the view model is first created for this fragment, so
     * `questionId` is resolved at that point.
     */
    private val viewModel: BankDetailViewModel by viewModels {
        BankDetailViewModel.factory(requireActivity().application, questionId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentBankDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnRetry.setOnClickListener { viewModel.load() }
        binding.btnLike.setOnClickListener { viewModel.toggleLike() }
        binding.btnCollect.setOnClickListener { viewModel.toggleCollect() }
        binding.btnCopy.setOnClickListener { copyQuestion() }
        binding.btnShare.setOnClickListener { showShareDialog() }

        observeState()
    }

    private fun observeState() {
        // Observing with `viewLifecycleOwner` stops callbacks once the view is destroyed, so
        // `binding` is non-null inside them.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.progressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            // Exactly one of the three views is visible: loading shows the progress bar, a
            // non-null error shows the error group, and otherwise content shows; e.g.
            // `isLoading`=false with `errorMessage`="x" shows only the error group.
            binding.errorGroup.visibility = if (!state.isLoading && state.errorMessage != null) View.VISIBLE else View.GONE
            binding.contentScroll.visibility = if (!state.isLoading && state.errorMessage == null) View.VISIBLE else View.GONE

            if (state.errorMessage != null) {
                binding.tvError.text = state.errorMessage
            }

            // Detail is redrawn only when not loading; during a reload the old detail stays in
            // place but hidden.
            state.detail?.let { detail ->
                if (!state.isLoading) {
                    renderDetail(detail)
                }
            }

            // 禁用按钮在操作中
            binding.btnLike.isEnabled = !state.isBusy
            binding.btnCollect.isEnabled = !state.isBusy
            binding.btnShare.isEnabled = !state.isBusy
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                viewModel.onErrorShown()
            }
        }
        viewModel.message.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                viewModel.onMessageShown()
            }
        }
    }

    /**
     * Called on every qualifying state emission, so each step must be repeatable: the image strip
     * and the share container are cleared before being filled. The meta line drops blank subject
     * or grade labels before joining, so a lone label gets no separator.
     */
    private fun renderDetail(d: BankDetailVO) {
        val ctx = requireContext()
        // Nullable fields are passed as "" so the renderer always gets text; whether each block is
        // shown is decided further down.
        MarkdownRenderer.setText(binding.tvQuestion, d.questionText)
        MarkdownRenderer.setText(binding.tvAnswer, d.correctAnswer ?: "")
        MarkdownRenderer.setText(binding.tvSolution, d.solutionProcess ?: "")
        MarkdownRenderer.setText(binding.tvApproach, d.solutionApproach ?: "")

        // 难度
        binding.tvDifficulty.visibility = if (!d.difficulty.isNullOrBlank()) View.VISIBLE else View.GONE
        // The label is looked up only for a non-blank value, matching the visibility set just
        // above.
        if (!d.difficulty.isNullOrBlank()) {
            binding.tvDifficulty.text = MissedQuestionOptions.difficultyLabel(d.difficulty, ctx)
        }

        // 错误原因
        binding.tvErrorCause.visibility = if (!d.errorCause.isNullOrBlank()) View.VISIBLE else View.GONE
        if (!d.errorCause.isNullOrBlank()) {
            binding.tvErrorCause.text = MissedQuestionOptions.errorCauseLabel(d.errorCause, ctx)
        }

        // 元信息：科目 · 年级
        binding.tvMeta.text = listOf(
            MissedQuestionOptions.subjectLabel(d.subject, ctx),
            Grades.labelOf(d.grade, ctx),
        ).filter { it.isNotBlank() }.joinToString(" · ")
        binding.tvTime.text = d.createTime ?: ""

        // 答案 / 解题 / 思路
        binding.tvAnswer.visibility = if (!d.correctAnswer.isNullOrBlank()) View.VISIBLE else View.GONE
        // Each label is hidden together with its body when that field is null or blank.
        binding.tvAnswerLabel.visibility = if (!d.correctAnswer.isNullOrBlank()) View.VISIBLE else View.GONE
        binding.tvSolution.visibility = if (!d.solutionProcess.isNullOrBlank()) View.VISIBLE else View.GONE
        binding.tvSolutionLabel.visibility = if (!d.solutionProcess.isNullOrBlank()) View.VISIBLE else View.GONE
        binding.tvApproach.visibility = if (!d.solutionApproach.isNullOrBlank()) View.VISIBLE else View.GONE
        binding.tvApproachLabel.visibility = if (!d.solutionApproach.isNullOrBlank()) View.VISIBLE else View.GONE

        // 答案图片
        renderAnswerImages(d.answerImages ?: emptyList())

        // 统计
        binding.tvStats.text = getString(
            R.string.bank_stats,
            d.viewCount,
            d.likeCount,
            d.collectCount,
        )
        // Like uses the danger color and collect the accent color; the share result is read from
        // the current `uiState` rather than from `d`.
        refreshActionButton(binding.btnLike, d.liked, R.string.bank_like, R.string.bank_liked, R.color.color_danger)
        refreshActionButton(binding.btnCollect, d.collected, R.string.bank_collect, R.string.bank_collected_state, R.color.color_accent)

        // 分享结果：若 ViewModel 已生成分享链接则展示
        showShareResult(d, viewModel.uiState.value?.shareResult)
    }

    /** 渲染答案图片缩略图（点击预览） */
    private fun renderAnswerImages(urls: List<String>) {
        // The strip is emptied on every call, so redraws never duplicate thumbnails; an empty list
        // hides the whole section.
        binding.answerImageSection.visibility = if (urls.isNotEmpty()) View.VISIBLE else View.GONE
        val strip = binding.answerImageStrip
        strip.removeAllViews()
        urls.forEach { url ->
            val itemBinding = ItemMissedQuestionImageBinding.inflate(layoutInflater, strip, false)
            // The outline reads the view's current size each time, so the 6dp rounded clip follows
            // layout changes.
            itemBinding.ivThumb.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, dp(6).toFloat())
                }
            }
            itemBinding.ivThumb.clipToOutline = true
            val ivThumb = itemBinding.ivThumb
            // The load is asynchronous; Coil draws into `ivThumb` when the request finishes.
            Coil.imageLoader(ivThumb.context).enqueue(
                ImageRequest.Builder(ivThumb.context)
                    .data(url)
                    .target(ivThumb)
                    .crossfade(true)
                    .build()
            )
            itemBinding.ivThumb.setOnClickListener {
                // Uses `parentFragmentManager` to host the viewer, passing the full URL of the
                // tapped thumbnail.
                ImageViewerDialogFragment.show(parentFragmentManager, url)
            }
            strip.addView(itemBinding.root)
        }
    }

    /**
     * Active: filled with `activeColor`, white text, `activeLabel`. Inactive: surface background,
     * `activeColor` text, `inactiveLabel`.
     */
    private fun refreshActionButton(
        btn: MaterialButton, active: Boolean,
        inactiveLabel: Int, activeLabel: Int, activeColor: Int,
    ) {
        if (active) {
            btn.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), activeColor)
            )
            btn.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            btn.text = getString(activeLabel)
        } else {
            btn.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.color_surface)
            )
            btn.setTextColor(ContextCompat.getColor(requireContext(), activeColor))
            btn.text = getString(inactiveLabel)
        }
    }

    /**
     * 在内容区底部展示分享结果（URL）。
     * 通过查找已有的 share result container 来避免重复创建。
     */
    private fun showShareResult(d: BankDetailVO, result: BankShareResult?) {
        // 找到 contentScroll 内的 LinearLayout，在其末尾追加
        val scrollContent = binding.contentScroll.getChildAt(0) as? LinearLayout ?: return
        // 移除已有的分享结果容器
        for (i in scrollContent.childCount - 1 downTo 0) {
            // Iterating from the last index down means removing a child does not shift the indices
            // still to be visited.
            if (scrollContent.getChildAt(i).tag == SHARE_RESULT_TAG) {
                scrollContent.removeViewAt(i)
            }
        }
        // With no result the old container has already been removed, so clearing the result clears
        // the display.
        if (result == null) return

        val container = LinearLayout(requireContext()).apply {
            tag = SHARE_RESULT_TAG
            orientation = LinearLayout.VERTICAL
            setPadding(dp(12), dp(12), dp(12), 0)
        }
        val title = TextView(requireContext()).apply {
            text = getString(R.string.bank_share_url)
            textSize = 14f
            setTextColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
        }
        container.addView(title)

        // A blank URL shows a "generating" placeholder with no click action; a non-blank URL
        // copies itself to the clipboard when tapped.
        fun addUrl(label: String, url: String?) {
            val tv = TextView(requireContext()).apply {
                if (!url.isNullOrBlank()) {
                    text = "$label: $url"
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text))
                    isClickable = true
                    setOnClickListener {
                        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("share-url", url))
                        Toast.makeText(requireContext(), getString(R.string.bank_copied), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    text = getString(R.string.bank_share_generating)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))
                }
                textSize = 13f
                setPadding(0, dp(4), 0, 0)
                setTextIsSelectable(true)
            }
            container.addView(tv)
        }

        addUrl(getString(R.string.bank_share_markdown), result.markdownUrl)
        addUrl(getString(R.string.bank_share_html), result.htmlUrl)

        // Appended after all other children of the first child of `contentScroll`; the method
        // returns early if that child is not a `LinearLayout`.
        scrollContent.addView(container)
    }

    private fun copyQuestion() {
        // Does nothing until a detail has loaded.
        val d = viewModel.uiState.value?.detail ?: return
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("question", d.questionText))
        Toast.makeText(requireContext(), getString(R.string.bank_copied), Toast.LENGTH_SHORT).show()
    }

    private fun showShareDialog() {
        // A fresh dialog view is inflated each time; the anonymous checkbox is read only when
        // confirm is pressed, and cancel just dismisses.
        val dialogBinding = DialogBankShareBinding.inflate(layoutInflater, null, false)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.bank_share)
            .setView(dialogBinding.root)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                viewModel.share(dialogBinding.cbAnonymous.isChecked)
            }
            .show()
    }

    /**
     * Truncates toward zero; e.g. at density 2.75, dp(6) = 16.5, which becomes 16.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding lets the views be released.
        _binding = null
    }

    companion object {
        /**
         * Argument key read by `questionId`; callers must put a `Long` under it.
         */
        const val ARG_QUESTION_ID = "question_id"
        /**
         * Marks the share container so `showShareResult` can find and remove it.
         */
        private const val SHARE_RESULT_TAG = "bank_share_result"
    }
}
