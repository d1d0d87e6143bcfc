/*
 * Shows one missed question and lets the user edit, share or delete it, re-run AI analysis, set
 * mastery, save notes and tags, attach answer photos and generate similar questions. Rendering
 * flows one way: the view model's LiveData (uiState, analogyState, errorMessage, message, deleted)
 * drives every redraw in observeState, while click handlers only call view-model methods and wait
 * for the next emission. Answer photos make a round trip: the camera or album result goes to the
 * crop destination by navigation, and the crop screen's "crop_result" fragment result comes back
 * to the listener set in onCreate, which uploads it. pendingAnswerCapture holds the camera target
 * between launch and result and survives recreation through the saved state. The binding exists
 * only between onCreateView and onDestroyView.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Outline
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import coil.load
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.DialogMissedQuestionEditBinding
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentMissedQuestionDetailBinding
import org.pelsabex.tt.TTAppAndroid.databinding.ItemAnalogyBinding
import org.pelsabex.tt.TTAppAndroid.databinding.ItemAnalogyGroupBinding
import org.pelsabex.tt.TTAppAndroid.databinding.ItemMissedQuestionImageBinding
import org.pelsabex.tt.TTAppAndroid.model.KnowledgePointRef
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.AiStatus
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MasteryLevel
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestion
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionKpRef
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionUpdateRequest
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorTarget
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorTargetSource
import org.pelsabex.tt.TTAppAndroid.util.CameraService
import org.pelsabex.tt.TTAppAndroid.util.CropService
import org.pelsabex.tt.TTAppAndroid.util.DateUtil
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MarkdownRenderer
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions

/**
 * 错题详情页。
 *
 * <ul>
 *   <li>展示错题全部字段（题目/解题思路/解题过程/正确答案/错误诱因/难度/图片/知识点）；
 *   <li>"查看答案"按钮 toggle，用 tvCorrectAnswer.visibility 切换；
 *   <li>显示 AI 状态（轮询中显示"解析中"；{@code FAILED} 显示"重试解析"，
 *       {@code COMPLETED} 显示"重新解析"）；
 *   <li>显示 mastery 按钮 + notes / tags 编辑；
 *   <li>编辑/删除：编辑走 Dialog；删除确认后 popBackStack；
 *   <li>同类题：点击"生成同类题"生成题目（答案可展开查看，可加入练习）；
 *   <li>答案图片：拍照或相册选图，裁剪后上传。
 * </ul>
 */
class MissedQuestionDetailFragment : Fragment() {

    /**
     * Backing field for the view binding; it is null outside the view lifecycle so the fragment
     * does not hold views after onDestroyView.
     */
    private var _binding: FragmentMissedQuestionDetailBinding? = null
    /**
     * Throws if touched before onCreateView or after onDestroyView, for example from a dialog
     * callback that fires late.
     */
    private val binding get() = requireNotNull(_binding)

    /**
     * Lazy, so the arguments are read only on first use; requireArguments throws when no arguments
     * were passed, and getLong returns 0 when the key is absent.
     */
    private val questionId: Long by lazy { requireArguments().getLong(ARG_QUESTION_ID) }
    /**
     * The factory receives the question id, so this view model is bound to one question and is
     * scoped to this fragment, outliving configuration changes.
     */
    private val viewModel: MissedQuestionDetailViewModel by viewModels {
        MissedQuestionDetailViewModel.factory(requireActivity().application, questionId)
    }

    /** 查看答案 toggle 状态；进入屏幕默认隐藏。 */
    private var answerRevealed: Boolean = false

    /** 最近一次持久化（或进入屏幕）时 notes 的值，用于判断失焦时是否需要回写。 */
    private var lastSavedNotes: String? = null

    /**
     * The listener is registered here, before any view exists, so a crop result delivered while
     * this fragment is returning to the foreground is still received.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A photo still being taken when the screen was recreated comes back to the saved target.
        pendingAnswerCapture = savedInstanceState?.getBundle("pending_capture")?.let(CropService::fromBundle)
        // 监听裁剪页返回的结果，未取消则上传为答案图片。
        setFragmentResultListener("crop_result") { _, bundle ->
            val result = CropService.fromBundle(bundle)
            // A canceled crop is dropped; otherwise the cropped PhotoResult is uploaded, and
            // progress shows through isAnswerUploading in uiState.
            if (!result.canceled) viewModel.uploadAnswerPhoto(result)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same "pending_capture" key that onCreate reads, so the TakePicture callback can
        // still find its target after rotation or process death; nothing is written when no
        // capture is pending.
        pendingAnswerCapture?.let { outState.putBundle("pending_capture", CropService.toBundle(it)) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentMissedQuestionDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry reloads the whole detail; observeState swaps the error group for the progress
        // overlay while loading.
        binding.btnRetry.setOnClickListener { viewModel.load() }
        binding.btnRevealAnswer.setOnClickListener { toggleAnswer() }
        binding.btnRetryAnalyze.setOnClickListener { viewModel.reanalyze() }
        // Both buttons call reanalyze; refreshAiPanel shows at most one of them, chosen by status.
        binding.btnReanalyze.setOnClickListener { viewModel.reanalyze() }
        // Mastery buttons only request the change; their colors update when uiState emits the new
        // level into refreshMasteryButtons.
        binding.btnMasteryUnmastered.setOnClickListener {
            viewModel.updateMastery(MasteryLevel.UNMASTERED)
        }
        binding.btnMasteryPartial.setOnClickListener {
            viewModel.updateMastery(MasteryLevel.PARTIAL)
        }
        binding.btnMasteryMastered.setOnClickListener {
            viewModel.updateMastery(MasteryLevel.MASTERED)
        }
        // 备注（notes）内嵌输入：失焦保存。
        binding.etNotes.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) saveNotesIfDirty()
        }
        // 标签（tags）：编辑后点击「保存标签」提交（中英文逗号分隔 → List<String>，去空）。
        binding.btnSaveTags.setOnClickListener {
            // Trace: "a, b，c , ," splits on both comma forms into "a", " b", "c ", " ", "", trims,
            // and drops blanks, leaving [a, b, c]; null text yields an empty list.
            val tags = binding.etTags.text?.toString()
                ?.split(',', '，')
                ?.map { it.trim() }
                ?.filter { it.isNotBlank() }
                ?: emptyList()
            // An empty list is still sent, so saving an empty field submits no tags.
            viewModel.updateTags(tags)
        }
        binding.btnEdit.setOnClickListener { showEditDialog() }
        binding.btnShare.setOnClickListener { showShareDialog() }
        binding.btnDelete.setOnClickListener { confirmDelete() }
        // ---- 同类题 ----
        // 生成、重新生成及各重试按钮均触发生成同类题。
        binding.analogyPanel.btnGenerate.setOnClickListener { viewModel.generateSimilar() }
        // Every retry path re-runs the same generateSimilar call; analogyState decides which
        // section shows afterwards.
        binding.analogyPanel.btnRegenerate.setOnClickListener { viewModel.generateSimilar() }
        binding.analogyPanel.btnRetryEmpty.setOnClickListener { viewModel.generateSimilar() }
        binding.analogyPanel.btnRetryFailed.setOnClickListener { viewModel.generateSimilar() }
        // ---- 错题答案拍照/选图 ----
        // 拍照（TakePicture）与系统相册（PickVisualMedia）均先进入裁剪页。
        binding.btnAnswerCapture.setOnClickListener { onAnswerCameraClick() }
        // No permission request is made on this path; only the camera button checks the CAMERA
        // permission.
        binding.btnAnswerPick.setOnClickListener {
            answerPickImageLauncher.launch(CameraService.pickFromAlbum())
        }
        // Called last, so every listener is in place before the first LiveData emission renders
        // content.
        observeState()
    }

    /** 点击"拍照"——有相机权限直拍，否则先申请授权。 */
    private fun onAnswerCameraClick() {
        // The permission is checked on each tap, because it can be revoked while the screen is
        // open.
        val granted = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.CAMERA,
        ) == PackageManager.PERMISSION_GRANTED
        // When it is not granted, the request result decides in answerCameraPermissionLauncher
        // whether the camera opens.
        if (granted) launchAnswerCamera() else {
            answerCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    private fun launchAnswerCamera() {
        // The output target is created and stored before launching, so the TakePicture callback
        // can read it back.
        pendingAnswerCapture = CameraService.capture(requireContext())
        // If the target has no localUri, nothing launches and pendingAnswerCapture stays set until
        // the next capture overwrites it.
        pendingAnswerCapture?.localUri?.let { answerTakePictureLauncher.launch(it) }
    }

    /** 图片（无论来自拍照 / 选图）统一跳转裁剪页确认。 */
    private fun navigateToCrop(photo: PhotoResult) {
        // The photo travels as a bundle built by CropService.toBundle; the crop screen answers
        // through the "crop_result" listener set in onCreate.
        findNavController().navigate(
            R.id.nav_crop, CropService.toBundle(photo),
        )
    }

    // -- 错题答案拍照/选图 launcher --
    private var pendingAnswerCapture: PhotoResult? = null

    /**
     * Launchers are registered as property initializers, during construction, because the Activity
     * Result API requires registration before the fragment is started.
     */
    private val answerCameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) launchAnswerCamera() else Toast.makeText(
                requireContext(), R.string.camera_permission_denied, Toast.LENGTH_SHORT,
            ).show()
        }

    /**
     * The target is cleared before success is checked, so a canceled shot also forgets it.
     */
    private val answerTakePictureLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            val photo = pendingAnswerCapture
            pendingAnswerCapture = null
            // Only a successful shot with a known target goes on to cropping.
            if (success && photo != null) navigateToCrop(photo)
        }

    /**
     * A null uri means the picker was dismissed; resolve turns the picked uri into the same
     * PhotoResult shape the camera path produces.
     */
    private val answerPickImageLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            uri?.let { navigateToCrop(CameraService.resolve(requireContext(), it)) }
        }

    /** 同类题：按 status 渲染。 */
    private fun observeAnalogy() {
        // Each emission rewrites every section's visibility from the status string, so sections
        // never stay visible from an earlier state; a status matching none of the strings hides
        // all of them.
        viewModel.analogyState.observe(viewLifecycleOwner) { s ->
            val panel = binding.analogyPanel
            panel.btnRegenerate.visibility =
                if (s.showRegenerate) View.VISIBLE else View.GONE
            panel.analogyIdle.visibility =
                if (s.status == "idle") View.VISIBLE else View.GONE
            panel.analogyLoading.visibility =
                if (s.status == "loading") View.VISIBLE else View.GONE
            // AI 生成失败时显示提示横幅（已有结果仍照常分组展示）。
            panel.analogyAiFailedBanner.visibility =
                if (s.status == "aiFailed") View.VISIBLE else View.GONE

            // Trace: "aiFailed" with results shows the banner and the groups; "aiFailed" without
            // results shows only the banner; "completed" without results shows nothing but the
            // regenerate button, if showRegenerate is set.
            val grouped = (s.status == "completed" ||
                s.status == "aiFailed") && s.hasResults
            panel.analogyGroups.visibility = if (grouped) View.VISIBLE else View.GONE
            // Groups are rebuilt only when shown; when hidden, the old child views stay inside the
            // gone container.
            if (grouped) renderAnalogyGroups(s.groups)

            panel.analogyEmpty.visibility =
                if (s.status == "empty") View.VISIBLE else View.GONE
            panel.analogyFailed.visibility =
                if (s.status == "failed") View.VISIBLE else View.GONE
        }
    }

    private fun renderAnalogyGroups(groups: List<AnalogyGroup>) {
        // Clearing first keeps repeated emissions from stacking duplicate groups.
        binding.analogyPanel.analogyGroups.removeAllViews()
        for (group in groups) {
            binding.analogyPanel.analogyGroups.addView(buildAnalogyGroup(group))
        }
    }

    private fun buildAnalogyGroup(group: AnalogyGroup): View {
        val b = ItemAnalogyGroupBinding.inflate(
            layoutInflater, binding.analogyPanel.analogyGroups, false,
        )
        b.tvGroupTitle.text = group.title
        b.tvGroupCount.text = group.items.size.toString()
        for (item in group.items) b.groupBody.addView(buildAnalogyItem(item))
        // Each header listener captures its own expanded flag, so groups fold independently, and
        // all start expanded again whenever the groups are rebuilt.
        var expanded = true
        b.groupHeader.setOnClickListener {
            expanded = !expanded
            b.groupBody.visibility = if (expanded) View.VISIBLE else View.GONE
            b.ivChevron.rotation = if (expanded) 0f else -90f
        }
        b.ivChevron.rotation = 0f
        return b.root
    }

    private fun buildAnalogyItem(item: QuestionGeneratorTarget): View {
        // With a null parent the root's layout_ attributes are not applied; groupBody supplies
        // default layout params when the view is added.
        val b = ItemAnalogyBinding.inflate(layoutInflater, null, false)
        val context = requireContext()
        // 来源标签。
        b.tvAiTag.visibility = View.VISIBLE
        // Every generated item shows its source label, from the BANK, USER_BANK or AI_GENERATED
        // mapping in sourceLabel.
        b.tvAiTag.text = sourceLabel(item.targetSource)
        b.tvGrade.text = Grades.gradeLabel(item.grade, context)
        // A null or blank difficulty shows an empty label instead of calling difficultyLabel.
        if (!item.difficulty.isNullOrBlank()) {
            b.tvDifficulty.text =
                MissedQuestionOptions.difficultyLabel(item.difficulty, context)
        } else {
            b.tvDifficulty.text = ""
        }
        // 题干：优先完整题目，缺失时用预览。
        val questionText = item.questionText ?: item.questionPreview.orEmpty()
        // A null questionText falls back to the preview, and a null preview to an empty string.
        MarkdownRenderer.setText(b.tvQuestion, questionText)
        // 答案：有才展示，默认隐藏，需手动点"查看答案"展开。
        val answerText = item.correctAnswer.orEmpty()
        if (answerText.isNotBlank()) {
            MarkdownRenderer.setText(b.tvAnswer, answerText)
            // 点击展开/收起答案；初始收起。
            b.tvAnswer.visibility = View.GONE
            b.btnRevealAnswer.visibility = View.VISIBLE
            // Each item captures its own revealed flag, so answers toggle independently and start
            // hidden after any rebuild.
            var revealed = false
            b.btnRevealAnswer.setOnClickListener {
                revealed = !revealed
                b.tvAnswer.visibility = if (revealed) View.VISIBLE else View.GONE
                b.btnRevealAnswer.text = if (revealed) {
                    getString(R.string.mq_hide_answer)
                } else {
                    getString(R.string.mq_reveal_answer)
                }
            }
        } else {
            b.tvAnswer.visibility = View.GONE
            b.btnRevealAnswer.visibility = View.GONE
        }
        // 知识点：只读 chip，不可点击。
        val kps = item.knowledgePoints
        // renderKpChips is called without onClick, so these chips are not clickable; it also
        // clears and returns early on an empty list.
        b.kpContainer.visibility = if (kps.isEmpty()) View.GONE else View.VISIBLE
        renderKpChips(b.kpRow, kps)
        // 加入练习。
        b.btnAdd.setOnClickListener { showAddToPracticeDialog(item) }
        return b.root
    }

    /** 来源标签文案。 */
    private fun sourceLabel(source: QuestionGeneratorTargetSource): String = when (source) {
        // The when is an expression over the enum, so it must cover every source value; adding one
        // fails compilation until it is mapped here.
        QuestionGeneratorTargetSource.BANK -> getString(R.string.mq_analogy_group_bank)
        QuestionGeneratorTargetSource.USER_BANK -> getString(R.string.mq_analogy_group_user_bank)
        QuestionGeneratorTargetSource.AI_GENERATED -> getString(R.string.mq_analogy_group_ai)
    }

    /**
     * 渲染知识点 chip 行（ChipGroup 或 LinearLayout 容器）。
     * ChipGroup 内的 chip 限单行；LinearLayout 内的 chip 带右/下间距。
     *
     * @param row 复用的 ChipGroup 或 LinearLayout 容器
     * @param kps 知识点列表
     * @param onClick 点击回调（传 kpId: Long），null = 不可点击
     */
    private fun renderKpChips(
        row: ViewGroup,
        kps: List<KnowledgePointRef>,
        onClick: ((Long) -> Unit)? = null,
    ) {
        // Views are removed before the empty check, so an empty list still clears chips from an
        // earlier render.
        row.removeAllViews()
        if (kps.isEmpty()) return
        // The container type decides both the single-line limit and whether margins are added
        // below.
        val isChipGroup = row is ChipGroup
        for (kp in kps) {
            val chip = TextView(requireContext()).apply {
                text = kp.name
                // The single-argument setTextSize interprets the value as sp.
                setTextSize(CHIP_TEXT_SIZE_SP)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))
                setBackgroundResource(R.drawable.bg_chip_border)
                // Padding is 8dp horizontally and 6dp vertically, converted through dpToPx.
                setPadding(dpToPx(8), dpToPx(6), dpToPx(8), dpToPx(6))
                gravity = Gravity.CENTER
                // ChipGroup 中的 chip 限制为单行。
                if (isChipGroup) maxLines = 1
                if (onClick != null) {
                    isClickable = true
                    isFocusable = true
                    // Passes the chip's own id; the main detail screen uses this to open the
                    // knowledge point dialog.
                    setOnClickListener { onClick(kp.id) }
                }
            }
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            // Only non-ChipGroup containers get the 4dp right and bottom margins.
            if (!isChipGroup) lp.setMargins(0, 0, dpToPx(4), dpToPx(4))
            chip.layoutParams = lp
            row.addView(chip)
        }
    }

    /**
     * Truncates toward zero: 8dp at density 2.625 gives 21px, while 6dp gives 15.75, stored as
     * 15px.
     */
    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    /** 选择加入练习方式，跳转创建页预填。 */
    private fun showAddToPracticeDialog(item: QuestionGeneratorTarget) {
        // Order matters: position 0 selects text mode, and any other position selects photo mode.
        val labels = arrayOf(
            getString(R.string.practice_mode_text),
            getString(R.string.practice_mode_photo),
        )
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.mq_add_to_practice)
            .setItems(labels) { _, idx ->
                val textMode = (idx == 0)
                navigateToCreatePrefilled(item, textMode)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** 跳转到错题创建页，传递生成题目字段（textMode=true 文本模式，否则拍照模式）。 */
    private fun navigateToCreatePrefilled(item: QuestionGeneratorTarget, textMode: Boolean) {
        // Every key is always present, because nulls become empty strings; knowledge points are
        // reduced to an array of ids.
        val args = Bundle().apply {
            putString("prefill_question_text", item.questionText
                ?: item.questionPreview.orEmpty())
            putString("prefill_correct_answer", item.correctAnswer.orEmpty())
            putString("prefill_subject", item.subject.orEmpty())
            putString("prefill_grade", item.grade.orEmpty())
            putString("prefill_difficulty", item.difficulty.orEmpty())
            putLongArray("prefill_knowledge_point_ids",
                item.knowledgePoints.map { it.id }.toLongArray())
            putBoolean("prefill_text_mode", textMode)
        }
        // The create screen receives the bundle as its navigation arguments.
        findNavController().navigate(R.id.nav_missed_question_create, args)
    }

    /** 订阅同类题、详情、提示消息与删除结果。 */
    private fun observeState() {
        observeAnalogy()
        // Loading, error and content are mutually exclusive: content shows only when loading is
        // done and there is no error message.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.progressOverlay.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            binding.errorGroup.visibility =
                if (!state.isLoading && state.errorMessage != null) View.VISIBLE else View.GONE
            binding.contentGroup.visibility =
                if (!state.isLoading && state.errorMessage == null) View.VISIBLE else View.GONE

            // 答案照片上传中：禁用拍照/选图按钮并显示进度。
            val uploading = state.isAnswerUploading
            binding.progressAnswerUpload.visibility = if (uploading) View.VISIBLE else View.GONE
            // Both image buttons are disabled during an upload, so a second photo cannot start
            // before the first finishes.
            binding.btnAnswerCapture.isEnabled = !uploading
            binding.btnAnswerPick.isEnabled = !uploading

            // The error text updates only for a non-null message; otherwise the old text stays,
            // but inside the hidden group.
            state.errorMessage?.let { msg -> binding.tvError.text = msg }

            val q = state.question
            // Fields are redrawn only after loading finishes, so during a reload they keep their
            // previous values under the overlay.
            if (q != null && !state.isLoading) {
                renderMeta(q)
                renderQuestion(q)
                refreshAiPanel(state.aiStatus, state.aiErrorMsg, state.isPolling)
                refreshMasteryButtons(q.masteryLevel)
                refreshNotesAndTags(q.notes, q.tags)
            }
        }

        // Each non-blank message is toasted and then reported back through onErrorShown; null or
        // blank values are ignored.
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
        // onDeletedHandled runs before popBackStack, so the flag is acknowledged while this view
        // still exists.
        viewModel.deleted.observe(viewLifecycleOwner) { deleted ->
            if (deleted) {
                viewModel.onDeletedHandled()
                findNavController().popBackStack()
            }
        }
    }

    private fun renderMeta(q: MissedQuestion) {
        val context = requireContext()
        binding.tvSubject.text = MissedQuestionOptions.subjectLabel(q.subject, context)
        binding.tvGrade.text = Grades.gradeLabel(q.grade, context)
        // createTime is formatted by DateUtil; renderMeta itself does no null handling.
        binding.tvCreatedAt.text = DateUtil.formatDate(q.createTime)
    }

    private fun renderQuestion(q: MissedQuestion) {
        // 题目 / 解题思路 / 解题过程 / 正确答案：经 MarkdownRenderer 渲染。
        MarkdownRenderer.setText(binding.tvQuestion, q.questionText)
        MarkdownRenderer.setText(binding.tvSolutionApproach, q.solutionApproach.orEmpty())
        MarkdownRenderer.setText(binding.tvSolutionProcess, q.solutionProcess.orEmpty())
        MarkdownRenderer.setText(binding.tvCorrectAnswer, q.correctAnswer.orEmpty())
        binding.tvErrorCause.text =
            MissedQuestionOptions.errorCauseLabel(q.errorCause, requireContext())
        binding.tvDifficulty.text =
            MissedQuestionOptions.difficultyLabel(q.difficulty, requireContext())

        // 题目图片与答案图片共用一个查看器列表（答案图片排在题目图片之后）；
        // 答案图片另带删除按钮。
        val allUrls = q.questionImages + q.answerImages
        // Trace: question images [a, b] and answer images [c] give allUrls [a, b, c]; tapping c
        // opens the viewer at index 2, which is offset 2 plus idx 0.
        renderQuestionImages(q.questionImages, allUrls)
        renderAnswerImages(q.answerImages, allUrls, q.questionImages.size)
        renderKnowledgePoints(q.knowledgePoints)
    }

    /** 渲染知识点 chip（点击弹出知识点详情）。 */
    private fun renderKnowledgePoints(knowledgePoints: List<MissedQuestionKpRef>?) {
        // A null list is treated as empty, which hides both the label and the container.
        val kps = knowledgePoints.orEmpty()
        val hasKp = kps.isNotEmpty()
        binding.tvKpLabel.visibility = if (hasKp) View.VISIBLE else View.GONE
        binding.kpContainer.visibility = if (hasKp) View.VISIBLE else View.GONE
        // Unlike the generated-question chips, these get a click handler that opens the knowledge
        // point detail.
        renderKpChips(binding.kpContainer, kps) { kpId -> showKnowledgePointDetail(kpId) }
    }

    /** 弹出知识点详情对话框：名称取自当前错题的知识点，找不到则为空。 */
    fun showKnowledgePointDetail(kpId: Long) {
        // The name is read from the latest uiState; if the question has not loaded or the id is
        // not found, the name is empty.
        val kpName = viewModel.uiState.value?.question?.knowledgePoints
            ?.firstOrNull { it.id == kpId }?.name.orEmpty()
        // Shown on childFragmentManager, so the dialog is tied to this fragment.
        KnowledgePointDetailDialogFragment.show(childFragmentManager, kpId, kpName)
    }

    // -- 渲染题目图片缩略图（复用通用 buildThumbnail）-- //
    private fun renderQuestionImages(urls: List<String>, allUrls: List<String>) {
        // The whole question image section hides when the list is empty.
        binding.questionImageSection.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
        binding.questionImageStrip.removeAllViews()
        urls.forEachIndexed { idx, url ->
            binding.questionImageStrip.addView(
                buildThumbnail(url, allUrls, idx, deletable = false),
            )
        }
    }

    /** 渲染答案图片缩略图。
     *  - 查看器传整列表 allUrls（答案 items 接在题目 items 之后），index 含 offset；
     *  - 答案：点删除按钮弹确认框后调用 ViewModel 删除。 */
    private fun renderAnswerImages(
        urls: List<String>, allUrls: List<String>, offset: Int,
    ) {
        // The strip is cleared first so repeated uiState emissions do not duplicate thumbnails.
        binding.answerImageStrip.removeAllViews()
        urls.forEachIndexed { idx, url ->
            binding.answerImageStrip.addView(
                buildThumbnail(
                    url, allUrls, offset + idx, deletable = true,
                    onDelete = { confirmDeleteAnswerImage(url) },
                ),
            )
        }
        // For answers, only the scroll strip is hidden when empty, not a whole section.
        binding.answerImageScroll.visibility =
            if (urls.isEmpty()) View.GONE else View.VISIBLE
    }

    /** 生成单张缩略图。
     *  - click：弹 ImageViewerDialogFragment（用全列表 + 起始 index）；
     *  - deletable：显示删除按钮，点击回调 onDelete。
     */
    private fun buildThumbnail(
        url: String, allUrls: List<String>, index: Int, deletable: Boolean,
        onDelete: ((String) -> Unit)? = null,
    ): View {
        // Inflated without a parent; the strip applies its own layout params on addView.
        val b = ItemMissedQuestionImageBinding.inflate(layoutInflater, null, false)
        // 圆角裁剪（6dp）——ImageView 默认直角，需 outline clip 才能生效圆角。
        b.ivThumb.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The radius is recomputed on each outline request: 6dp at density 3 gives 18px.
                val r = (6 * resources.displayMetrics.density).toInt()
                outline.setRoundRect(0, 0, view.width, view.height, r.toFloat())
            }
        }
        // Without clipToOutline the outline shapes only the shadow, and the image keeps square
        // corners.
        b.ivThumb.clipToOutline = true
        // Coil loads the url with a crossfade; this method does not define placeholders or error
        // images.
        b.ivThumb.load(url) { crossfade(true) }
        b.ivThumb.setOnClickListener {
            // Opens the viewer on the full list, so the user can swipe from the tapped image to
            // the others.
            ImageViewerDialogFragment.show(parentFragmentManager, allUrls, index)
        }
        if (deletable) {
            b.btnDelete.visibility = View.VISIBLE
            // The button stays hidden for question images, so only answer thumbnails can be
            // removed.
            b.btnDelete.setOnClickListener { onDelete?.invoke(url) }
        }
        return b.root
    }

    /** 删除答案图片前弹确认框（防误删）。 */
    private fun confirmDeleteAnswerImage(url: String) {
        // The delete runs only on the positive button; cancel dismisses without a call.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.mq_delete_answer_image)
            .setMessage(R.string.mq_delete_answer_image_confirm)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                viewModel.removeAnswerImage(url)
            }
            .show()
    }

    /**
     * The color always follows status, while the label changes to "analyzing" whenever polling is
     * true, even if the status is COMPLETED.
     */
    private fun refreshAiPanel(status: AiStatus, errorMsg: String?, polling: Boolean) {
        // 无论 status 如何，AI 卡片都展示
        binding.aiStatusPanel.visibility = View.VISIBLE
        binding.tvAiStatus.setTextColor(
            ContextCompat.getColor(requireContext(), aiStatusColor(status)),
        )
        // 轮询中显示「解析中」，否则显示当前状态文案。
        val shownAiStatus =
            if (polling) getString(R.string.mq_analyzing) else getString(aiStatusLabel(status))
        binding.tvAiStatus.text = shownAiStatus
        // FAILED 显示「重试解析」；COMPLETED 显示「重新解析」可重新生成
        binding.btnRetryAnalyze.visibility =
            if (status == AiStatus.FAILED) View.VISIBLE else View.GONE
        // PENDING, PROCESSING and INVALID show neither retry button.
        binding.btnReanalyze.visibility =
            if (status == AiStatus.COMPLETED) View.VISIBLE else View.GONE
        // 错误信息
        binding.tvAiError.visibility =
            if (status == AiStatus.FAILED && !errorMsg.isNullOrBlank()) View.VISIBLE else View.GONE
        // The prefix is built even for a null message, but the view is hidden in that case by the
        // check above.
        binding.tvAiError.text = if (status == AiStatus.FAILED) {
            getString(R.string.mq_ai_error_prefix) + (errorMsg ?: "")
        } else ""
    }

    /**
     * A null level is shown in the read-only text as UNMASTERED.
     */
    private fun refreshMasteryButtons(level: MasteryLevel?) {
        // 只读展示当前掌握程度。
        binding.tvMasteryReadonly.text = getString(
            R.string.mq_mastery_readonly_fmt,
            getString(MissedQuestionOptions.masteryLabelRes(level ?: MasteryLevel.UNMASTERED)),
        )
        // 当前档位实心彩底白字，其他档位表面色底、彩色文字。
        listOf(
            MasteryLevel.UNMASTERED to binding.btnMasteryUnmastered,
            MasteryLevel.PARTIAL to binding.btnMasteryPartial,
            MasteryLevel.MASTERED to binding.btnMasteryMastered,
        ).forEach { (lv, btn) ->
            val colorRes = MissedQuestionOptions.masteryColorRes(lv)
            val color = ContextCompat.getColor(requireContext(), colorRes)
            // A null level matches no entry, so all three buttons are drawn unselected while the
            // text reads UNMASTERED.
            if (lv == level) {
                btn.backgroundTintList = ColorStateList.valueOf(color)
                btn.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            } else {
                btn.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.color_surface),
                )
                btn.setTextColor(color)
            }
        }
    }

    /**
     * The when expression must cover every AiStatus, so a new status needs a label here and a
     * color below.
     */
    private fun aiStatusLabel(status: AiStatus): Int = when (status) {
        AiStatus.PENDING -> R.string.mq_ai_status_pending
        AiStatus.PROCESSING -> R.string.mq_ai_status_processing
        AiStatus.COMPLETED -> R.string.mq_ai_status_completed
        AiStatus.FAILED -> R.string.mq_ai_status_failed
        AiStatus.INVALID -> R.string.mq_ai_status_invalid
    }

    private fun aiStatusColor(status: AiStatus): Int = when (status) {
        AiStatus.PENDING -> R.color.color_text_secondary
        AiStatus.PROCESSING -> R.color.color_primary
        AiStatus.COMPLETED -> R.color.color_success
        AiStatus.FAILED -> R.color.color_danger
        AiStatus.INVALID -> R.color.color_danger
    }

    /**
     * answerRevealed is not written to the saved state, so a recreated fragment starts with the
     * answer hidden again.
     */
    private fun toggleAnswer() {
        answerRevealed = !answerRevealed
        binding.tvCorrectAnswer.visibility = if (answerRevealed) View.VISIBLE else View.GONE
        binding.btnRevealAnswer.text =
            getString(if (answerRevealed) R.string.mq_hide_answer else R.string.mq_reveal_answer)
    }

    // ===================================================================== //
    //  笔记（内嵌输入，失焦保存）
    // ===================================================================== //

    /**
     * 失焦时持久化备注：内容与上次保存的值相同则跳过（避免无变化的多余请求）。
     */
    private fun saveNotesIfDirty() {
        // Trace: "  hi " trims to "hi"; if lastSavedNotes is "hi", the method returns without a
        // request.
        val text = binding.etNotes.text?.toString()?.trim() ?: ""
        if (text == (lastSavedNotes ?: "")) return
        // lastSavedNotes is not updated here; it changes only when the next uiState emission
        // reaches refreshNotesAndTags.
        viewModel.updateNotes(text)
    }

    /**
     * 收到详情刷新：更新 [lastSavedNotes]；笔记输入框仅在为空时回填，避免打断输入；
     * 标签输入框同理，仅在为空时回填。
     */
    private fun refreshNotesAndTags(notes: String?, tags: List<String>?) {
        // Stored trimmed, to match the trimmed text compared in saveNotesIfDirty.
        lastSavedNotes = (notes ?: "").trim()
        // Only an empty field is filled, so text being typed is never overwritten, and a refresh
        // with blank notes never clears the field.
        if (binding.etNotes.text.isNullOrBlank() && !notes.isNullOrBlank()) {
            binding.etNotes.setText(notes)
        }
        // 标签：输入框为空时把当前 tags 回填（逗号分隔），便于直接修改后保存。
        if (binding.etTags.text.isNullOrBlank() && !tags.isNullOrEmpty()) {
            // Joined with the ASCII comma, which the save handler splits back into the same list.
            binding.etTags.setText(tags.joinToString(","))
        }
    }

    private fun showEditDialog() {
        // The dialog opens only once a question has loaded; before that the tap does nothing.
        val q = viewModel.uiState.value?.question ?: return
        val b = DialogMissedQuestionEditBinding.inflate(layoutInflater, null, false)
        b.etQuestion.setText(q.questionText)
        b.etSolutionApproach.setText(q.solutionApproach.orEmpty())
        b.etSolutionProcess.setText(q.solutionProcess.orEmpty())

        // 下拉选项
        val causeLabels = MissedQuestionOptions.ERROR_CAUSES.map { it.label(requireContext()) }
        val diffLabels =
            MissedQuestionOptions.DIFFICULTIES.map { it.label(requireContext()) }
        // The dropdowns show labels, and indexes in the label lists match indexes in the option
        // lists.
        b.etErrorCause.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, causeLabels))
        b.etDifficulty.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, diffLabels))
        // 预填当前值
        q.errorCause?.let { v ->
            val idx = MissedQuestionOptions.ERROR_CAUSES.indexOfFirst { it.value == v }
            // The false argument sets the text without filtering the dropdown; a value not found
            // in the options leaves the field empty.
            if (idx >= 0) b.etErrorCause.setText(causeLabels[idx], false)
        }
        q.difficulty?.let { v ->
            val idx = MissedQuestionOptions.DIFFICULTIES.indexOfFirst { it.value == v }
            if (idx >= 0) b.etDifficulty.setText(diffLabels[idx], false)
        }

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.mq_edit)
            .setView(b.root)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                showEditDialogConfirm(b)
            }
            .show()
    }

    private fun showEditDialogConfirm(b: DialogMissedQuestionEditBinding) {
        // Labels are mapped back to stored values through valueOf, using the same options and
        // context as the dropdown.
        val errorCause = MissedQuestionOptions.valueOf(
            MissedQuestionOptions.ERROR_CAUSES,
            b.etErrorCause.text?.toString()?.trim().orEmpty(),
            requireContext(),
        )
        val difficulty = MissedQuestionOptions.valueOf(
            MissedQuestionOptions.DIFFICULTIES,
            b.etDifficulty.text?.toString()?.trim().orEmpty(),
            requireContext(),
        )
        // questionText falls back to an empty string, while the two solution fields pass null only
        // if the text itself is null.
        viewModel.updateQuestion(
            MissedQuestionUpdateRequest(
                questionText = b.etQuestion.text?.toString()?.trim() ?: "",
                errorCause = errorCause,
                difficulty = difficulty,
                solutionProcess = b.etSolutionProcess.text?.toString()?.trim(),
                solutionApproach = b.etSolutionApproach.text?.toString()?.trim(),
            ),
        )
    }

    private fun confirmDelete() {
        // viewModel.delete runs only on confirm; the deleted LiveData then pops this screen.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.mq_delete)
            .setMessage(R.string.mq_delete_confirm)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ -> viewModel.delete() }
            .show()
    }

    private fun showShareDialog() {
        // Share opens only once a question has loaded; the content is built once, before a format
        // is chosen.
        val q = viewModel.uiState.value?.question ?: return
        val content = buildShareContent(q)
        val items = arrayOf(
            getString(R.string.mq_share_markdown),
            getString(R.string.mq_share_html),
        )
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.mq_share)
            .setItems(items) { _, which ->
                // The HTML choice also carries the same Markdown rendered as HTML, one line per line.
                val html = which == 1
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = if (html) "text/html" else "text/plain"
                    putExtra(Intent.EXTRA_TEXT, content)
                    // commonmark parses the Markdown and renders soft line breaks as "<br />", so
                    // each source line stays on its own line; EXTRA_TEXT still carries the raw
                    // Markdown.
                    if (html) putExtra(Intent.EXTRA_HTML_TEXT,
                        HtmlRenderer.builder().softbreak("<br />\n").build().render(Parser.builder().build().parse(content)))
                }
                // A chooser is always shown, so the user picks the target app each time.
                startActivity(Intent.createChooser(intent, getString(R.string.mq_share)))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // 拼接分享文本：学科/年级，以及非空的题目、题目图片、解题思路、解题过程、正确答案。
    @Suppress("LongMethod", "NestedBlockDepth")
    private fun buildShareContent(q: MissedQuestion): String {
        val context = requireContext()
        // Sections are appended in a fixed order: header, subject, grade, then the optional
        // fields.
        val md = StringBuilder()
        md.append("【天天向上错题本 · 错题分享】\n")
        md.append("学科：").append(MissedQuestionOptions.subjectLabel(q.subject, context)).append("\n")
        md.append("年级：").append(Grades.gradeLabel(q.grade, context)).append("\n")
        // Blank text fields are left out entirely, headings included.
        if (!q.questionText.isNullOrBlank()) {
            md.append("\n题目：\n").append(q.questionText).append("\n")
        }
        if (q.questionImages.isNotEmpty()) {
            md.append("\n题目图片：\n")
            // Image URLs are written one per line, as plain links.
            q.questionImages.forEach { md.append(it).append("\n") }
        }
        if (!q.solutionApproach.isNullOrBlank()) {
            md.append("\n解题思路：\n").append(q.solutionApproach).append("\n")
        }
        if (!q.solutionProcess.isNullOrBlank()) {
            md.append("\n解题过程：\n").append(q.solutionProcess).append("\n")
        }
        if (!q.correctAnswer.isNullOrBlank()) {
            md.append("\n正确答案：\n").append(q.correctAnswer).append("\n")
        }
        return md.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps views from leaking, since the fragment can outlive its
        // view on the back stack.
        _binding = null
    }

    /**
     * ARG_QUESTION_ID is the key the questionId property reads from the arguments.
     */
    companion object {
        /** 参数 key：错题 id。 */
        const val ARG_QUESTION_ID = "question_id"
        /** kp chip 文字大小 sp。 */
        private const val CHIP_TEXT_SIZE_SP = 15f
    }
}
