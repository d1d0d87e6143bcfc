/*
 * Shows one marking paper, chosen by the paper_id argument, and renders it again on each
 * view-model state change. observeState switches between loading, error and content. render fills
 * the header, AI status panel, conclusion and one card per question. renderPages lays out the page
 * images and, through the PageBoxes Coil transformation, draws each question's boxes and number
 * onto its page. Buttons call load, reanalyze or, after a confirmation dialog, delete, and a true
 * deleted event pops this screen.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import coil.load
import coil.size.Size
import coil.transform.Transformation
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentMarkingPaperDetailBinding
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingAiStatus
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaper
import org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook.ImageViewerDialogFragment
import org.pelsabex.tt.TTAppAndroid.util.DateUtil
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.ImageUrlResolver
import org.pelsabex.tt.TTAppAndroid.util.MarkdownRenderer
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions

/**
 * 阅卷详情页：试卷各页（每题的框与题号画在所在页上）、结论、逐题结果，
 * AI 状态（处理中轮询），重新批改与删除。点页面图片进全屏查看。
 */
class MarkingPaperDetailFragment : Fragment() {

    private var _binding: FragmentMarkingPaperDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; requireNotNull throws outside that
     * window.
     */
    private val binding get() = requireNotNull(_binding)

    /**
     * Read once on first use; requireArguments throws if no arguments were set, and a Bundle
     * without the key yields 0.
     */
    private val paperId: Long by lazy { requireArguments().getLong(ARG_PAPER_ID) }
    /**
     * The paper id goes into the factory, so the view model is built for that paper when first
     * accessed.
     */
    private val viewModel: MarkingPaperDetailViewModel by viewModels {
        MarkingPaperDetailViewModel.factory(requireActivity().application, paperId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMarkingPaperDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnRetry.setOnClickListener { viewModel.load() }
        // Both buttons call reanalyze; render shows the first only after a failure and the second
        // only after completion.
        binding.btnRetryAnalyze.setOnClickListener { viewModel.reanalyze() }
        binding.btnReanalyze.setOnClickListener { viewModel.reanalyze() }
        binding.btnDelete.setOnClickListener { confirmDelete() }
        observeState()
    }

    private fun observeState() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.progressOverlay.visibility =
                if (state.isLoading || state.isReanalyzing) View.VISIBLE else View.GONE
            // While loading, errorGroup and contentGroup are both hidden; once loading ends,
            // exactly one of them shows, chosen by whether errorMessage is null.
            binding.errorGroup.visibility =
                if (!state.isLoading && state.errorMessage != null) View.VISIBLE else View.GONE
            binding.contentGroup.visibility =
                if (!state.isLoading && state.errorMessage == null) View.VISIBLE else View.GONE
            state.errorMessage?.let { binding.tvError.text = it }
            val paper = state.paper
            // Rendering is skipped while loading but not while reanalyzing, so the current paper
            // stays on screen under the overlay.
            if (paper != null && !state.isLoading) render(paper, state.isPolling)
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
        viewModel.deleted.observe(viewLifecycleOwner) { deleted ->
            if (deleted) {
                viewModel.onDeletedHandled()
                findNavController().popBackStack()
            }
        }
    }

    private fun render(paper: MarkingPaper, polling: Boolean) {
        val context = requireContext()
        binding.tvSubject.text = MissedQuestionOptions.subjectLabel(paper.subject, context)
        binding.tvGrade.text = Grades.labelOf(paper.grade, context)
        binding.tvCreatedAt.text = DateUtil.formatDate(paper.createTime)

        // AI 状态：处理中或失败时显示；完成后可重新批改。
        val status = paper.aiStatus
        // The panel is hidden only for COMPLETED; PENDING, PROCESSING, FAILED and INVALID all show
        // it.
        binding.aiStatusPanel.visibility = if (status == MarkingAiStatus.COMPLETED) View.GONE else View.VISIBLE
        // Polling overrides the status label: a FAILED paper still shows the analyzing text while
        // polling is true.
        binding.tvAiStatus.text = getString(if (polling) R.string.mp_ai_analyzing else aiStatusLabel(status))
        val failed = status == MarkingAiStatus.FAILED
        // The error line shows only for FAILED with a non-blank message; its text is cleared for
        // every other status.
        binding.tvAiError.visibility =
            if (failed && !paper.aiErrorMsg.isNullOrBlank()) View.VISIBLE else View.GONE
        binding.tvAiError.text =
            if (failed) getString(R.string.mp_ai_error_prefix) + (paper.aiErrorMsg ?: "") else ""
        binding.btnRetryAnalyze.visibility = if (failed) View.VISIBLE else View.GONE
        // For PENDING, PROCESSING and INVALID, neither retry button is visible.
        binding.btnReanalyze.visibility = if (status == MarkingAiStatus.COMPLETED) View.VISIBLE else View.GONE

        val result = paper.markingResult
        val questions = result?.questions.orEmpty()
        // Each question gives one LabeledRect per rect, each carrying its number or an empty
        // string; a question with two rects yields two boxes with the same label.
        renderPages(paper.paperImages.orEmpty(), questions.flatMap { q ->
            q.rect.orEmpty().map { LabeledRect(q.num.orEmpty(), it) }
        })

        val conclusion = result?.result.orEmpty()
        // A blank conclusion hides both the label and the text, but setText still runs with it.
        binding.tvConclusionLabel.visibility = if (conclusion.isBlank()) View.GONE else View.VISIBLE
        binding.tvConclusion.visibility = if (conclusion.isBlank()) View.GONE else View.VISIBLE
        MarkdownRenderer.setText(binding.tvConclusion, conclusion)

        binding.tvQuestionsLabel.visibility = if (questions.isEmpty()) View.GONE else View.VISIBLE
        // Cleared first because render runs on every state emission; without this the cards would
        // pile up.
        binding.questionsContainer.removeAllViews()
        for (q in questions) {
            // 题号 + 题目，作答 / 正确答案 / 判定结果，空项不显示。
            val lines = listOfNotNull(
                listOfNotNull(q.num?.let { "**$it.**" }, q.questionText).joinToString(" "),
                q.questionAnswer?.let { getString(R.string.mp_answer) + ": " + it },
                q.correctAnswer?.let { getString(R.string.mp_correct_answer) + ": " + it },
                q.questionResult,
            ).filter { it.isNotBlank() }
            // Example for the lines above: num "3" with text "x+1" gives "**3.** x+1"; if both are
            // null, the joined line is empty and the blank filter drops it.
            val tv = TextView(context).apply {
                setBackgroundResource(R.drawable.bg_card_border)
                setTextColor(ContextCompat.getColor(context, R.color.color_text))
                setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply { bottomMargin = dpToPx(6) }
            }
            MarkdownRenderer.setText(tv, lines.joinToString("\n\n"))
            binding.questionsContainer.addView(tv)
        }
    }

    /** 各页图片，每页画上落在该页（rect.index）的题框与题号；点击全屏查看。 */
    private fun renderPages(urls: List<String>, boxes: List<LabeledRect>) {
        binding.tvPaperImagesLabel.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
        binding.paperImageScroll.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
        binding.paperImageStrip.removeAllViews()
        val color = ContextCompat.getColor(requireContext(), R.color.color_danger)
        // index is the page's position in urls and is matched against rect.index, with a missing
        // index counting as 0; so rect.index null and 0 both land on the first page, and index 2
        // on the third.
        urls.forEachIndexed { index, url ->
            val page = ImageView(requireContext()).apply {
                // Fixed 240dp height with wrap width; adjustViewBounds lets the width follow the
                // image's aspect ratio.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(PAGE_HEIGHT_DP),
                ).apply { marginEnd = dpToPx(8) }
                adjustViewBounds = true
                setBackgroundResource(R.drawable.bg_image_thumb)
                contentDescription = getString(R.string.mq_image_preview)
                setOnClickListener { ImageViewerDialogFragment.show(parentFragmentManager, urls, index) }
            }
            // The boxes are in the page's own pixels, so the page is decoded at its original size.
            page.load(ImageUrlResolver.resolve(url)) {
                size(Size.ORIGINAL)
                // Each page gets only its own boxes, filtered from the full box list once per
                // page.
                transformations(PageBoxes(boxes.filter { (it.rect.index ?: 0) == index }, color))
            }
            binding.paperImageStrip.addView(page)
        }
    }

    /**
     * Deletion runs only from the positive button; the negative button has no listener and just
     * closes the dialog.
     */
    private fun confirmDelete() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.mp_delete)
            .setMessage(R.string.mp_delete_confirm)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ -> viewModel.delete() }
            .show()
    }

    /**
     * A when expression with no else must cover every MarkingAiStatus, so a new status fails
     * compilation until a label is added here.
     */
    private fun aiStatusLabel(status: MarkingAiStatus): Int = when (status) {
        MarkingAiStatus.PENDING -> R.string.mp_ai_status_pending
        MarkingAiStatus.PROCESSING -> R.string.mp_ai_status_processing
        MarkingAiStatus.COMPLETED -> R.string.mp_ai_status_completed
        MarkingAiStatus.FAILED -> R.string.mp_ai_status_failed
        MarkingAiStatus.INVALID -> R.string.mp_ai_status_invalid
    }

    /**
     * Truncates toward zero: at density 2.75, 12dp is 33px, and 6dp is 16.5, stored as 16.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Draws each box and its number onto the page, scaled down so the long side is at most
     * [MAX_PAGE_PX].
     */
    private class PageBoxes(private val boxes: List<LabeledRect>, private val boxColor: Int) : Transformation {
        /**
         * Coil uses this key when caching the transformed page, so it includes the color and the
         * string form of the boxes to keep different box sets apart.
         */
        override val cacheKey: String = "page_boxes:$boxColor:$boxes"

        override suspend fun transform(input: Bitmap, size: Size): Bitmap {
            // Example: a 2560x1920 page gives scale 0.5 and a 1280x960 result; an 800x600 page
            // gives 1, so small pages are never enlarged.
            val scale = minOf(1f, MAX_PAGE_PX.toFloat() / maxOf(input.width, input.height))
            // coerceAtLeast(1) keeps createBitmap from getting a zero size; for example, a 3000x1
            // page scales to a height of 0.43, which would truncate to 0.
            val out = Bitmap.createBitmap(
                (input.width * scale).toInt().coerceAtLeast(1),
                (input.height * scale).toInt().coerceAtLeast(1),
                Bitmap.Config.ARGB_8888,
            )
            val canvas = Canvas(out)
            canvas.drawBitmap(input, null, Rect(0, 0, out.width, out.height), Paint(Paint.FILTER_BITMAP_FLAG))
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = boxColor
                // Stroke and text grow with the output width: at 1280px wide the stroke is about
                // 8.5 and the text 64; the stroke floor of 2 applies below 300px wide and the text
                // floor of 16 below 320px.
                strokeWidth = maxOf(2f, out.width / 150f)
                textSize = maxOf(16f, out.width / 20f)
                isFakeBoldText = true
            }
            for (box in boxes) {
                // Box coordinates are in original page pixels and get the same scale; for example,
                // x=400, y=200, w=300, h=100 at scale 0.5 draws from 200,100 to 350,150. Missing
                // fields count as 0.
                val left = (box.rect.x ?: 0) * scale
                val top = (box.rect.y ?: 0) * scale
                val right = left + (box.rect.w ?: 0) * scale
                val bottom = top + (box.rect.h ?: 0) * scale
                paint.style = Paint.Style.STROKE
                canvas.drawRect(left, top, right, bottom, paint)
                paint.style = Paint.Style.FILL
                // The baseline sits one text size below the box top and two stroke widths right of
                // its left edge, placing the number near the box's top-left corner.
                canvas.drawText(box.num, left + paint.strokeWidth * 2, top + paint.textSize, paint)
            }
            return out
        }
    }

    companion object {
        const val ARG_PAPER_ID = "paper_id"
        private const val PAGE_HEIGHT_DP = 240
        /**
         * Upper bound in pixels on the long side of each drawn page; pages are decoded at original
         * size before this limit applies.
         */
        private const val MAX_PAGE_PX = 1280
    }
}
