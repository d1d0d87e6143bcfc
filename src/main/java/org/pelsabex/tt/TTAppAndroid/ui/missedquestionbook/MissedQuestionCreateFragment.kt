/*
 * Drives the screen for entering a missed question: images come from the camera or the gallery,
 * pass through the crop screen, are uploaded by the view model, and are sent with the typed
 * question and dropdown fields as a MissedQuestionCreateRequest. The photo path is a permission
 * check, then TakePicture into the target held in pendingCapture, then the crop screen, then a
 * "crop_result" fragment result that calls viewModel.uploadPhoto. uiState returns the uploaded
 * URLs, the progress state and a one-shot image markdown that is put at the top of the question.
 * Each one-shot LiveData value is acknowledged back to the view model once handled. Arguments
 * prefill the fields once, after the dropdown defaults are set and before the observers start.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import coil.load
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentMissedQuestionCreateBinding
import org.pelsabex.tt.TTAppAndroid.databinding.ItemMissedQuestionImageBinding
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionCreateRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.SourceType
import org.pelsabex.tt.TTAppAndroid.util.CameraService
import org.pelsabex.tt.TTAppAndroid.util.CropService
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions
import org.pelsabex.tt.TTAppAndroid.util.NonFilterableArrayAdapter

/**
 * 录入错题：上传图片（拍照/选图）/ 直接输入题目 → 提交后创建错题并直接进入创建好的错题详情页。
 */
class MissedQuestionCreateFragment : Fragment() {

    /**
     * Backing reference that is valid only between onCreateView and onDestroyView; the binding
     * getter below throws once onDestroyView has set it back to null.
     */
    private var _binding: FragmentMissedQuestionCreateBinding? = null
    private val binding get() = _binding!!

    /**
     * Photo whose localUri is given to the camera; it is kept until the TakePicture result arrives
     * so the callback knows what to crop, and it is saved in onSaveInstanceState.
     */
    private var pendingCapture: PhotoResult? = null

    /** "输入题目"区域当前是否展开（默认收起，点钮后展开并显示示例行）。 */
    private var textInputVisible = false

    // 入口参数预填的字段
    private var prefillQuestionText: String? = null
    private var prefillCorrectAnswer: String? = null
    private var prefillSubject: String? = null
    private var prefillGrade: String? = null
    private var prefillDifficulty: String? = null
    private var prefillKpIds: LongArray = LongArray(0)
    private var prefillTextMode: Boolean = false
    /**
     * Kept on the fragment, not the view, so a rebuilt view (for example after coming back from
     * the crop screen) does not overwrite what the user has typed since.
     */
    private var prefillApplied: Boolean = false

    /**
     * Scoped to this fragment; the factory is given the Application from the host activity.
     */
    private val viewModel: MissedQuestionCreateViewModel by viewModels {
        MissedQuestionCreateViewModel.factory(requireActivity().application)
    }

    /**
     * On denial only a toast is shown; the user must tap capture again to be asked again.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) launchCamera()
        else Toast.makeText(requireContext(), R.string.camera_permission_denied, Toast.LENGTH_SHORT).show()
    }

    /**
     * pendingCapture is cleared before the branch so a cancelled or failed capture leaves no old
     * target; only a successful capture with a known photo goes on to cropping.
     */
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        val photo = pendingCapture
        pendingCapture = null
        if (success && photo != null) navigateToCrop(photo)
    }

    /**
     * uri is null when the picker is closed without a choice; CameraService.resolve turns a chosen
     * uri into a PhotoResult so both sources use the same crop path.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) navigateToCrop(CameraService.resolve(requireContext(), uri))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A photo still being taken when the screen was recreated comes back to the saved target.
        pendingCapture = savedInstanceState?.getBundle("pending_capture")?.let(CropService::fromBundle)
        // 裁剪完成后通过 FragmentResult 返回 PhotoResult，在此接收并继续上传
        setFragmentResultListener("crop_result") { _, bundle ->
            val photo = CropService.fromBundle(bundle)
            if (!photo.canceled) viewModel.uploadPhoto(photo)
        }
        // 入口参数预填题干 / 答案 / 分类字段
        arguments?.let {
            // These keys are the same strings as the ARG_ constants in the companion object.
            prefillQuestionText = it.getString("prefill_question_text")
            prefillCorrectAnswer = it.getString("prefill_correct_answer")
            prefillSubject = it.getString("prefill_subject")
            prefillGrade = it.getString("prefill_grade")
            prefillDifficulty = it.getString("prefill_difficulty")
            prefillKpIds = it.getLongArray("prefill_knowledge_point_ids") ?: LongArray(0)
            prefillTextMode = it.getBoolean("prefill_text_mode")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only while a capture is in progress; onCreate reads it back under the same key.
        pendingCapture?.let { outState.putBundle("pending_capture", CropService.toBundle(it)) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMissedQuestionCreateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: setupDropdowns sets the default subject, applyPrefill may replace it and
        // may set textInputVisible, and the next lines apply that flag; observeState runs last, so
        // the default grade only fills a grade field that is still empty.
        setupDropdowns()
        applyPrefill()
        // The flag outlives the view, so a rebuilt view shows the question input as it was left.
        binding.tilQuestion.visibility = if (textInputVisible) View.VISIBLE else View.GONE
        binding.exampleRow.visibility = if (textInputVisible) View.VISIBLE else View.GONE

        // markdown / katex 示例页入口
        binding.btnMarkdownExample.setOnClickListener {
            findNavController().navigate(R.id.markdownExampleFragment)
        }
        binding.btnKatexExample.setOnClickListener {
            findNavController().navigate(R.id.katexExampleFragment)
        }

        binding.btnCapture.setOnClickListener { onTakePhotoClick() }
        binding.btnPickImage.setOnClickListener {
            pickImageLauncher.launch(CameraService.pickFromAlbum())
        }
        binding.btnToggleInput.setOnClickListener { toggleTextInput() }

        // switchAi 开启 → 隐藏提示与答案/思路/过程输入；关闭 → 显示手动输入
        binding.switchAi.setOnCheckedChangeListener { _, isChecked ->
            binding.tvAiDisabledHint.visibility = if (isChecked) View.GONE else View.VISIBLE
            binding.aiOffGroup.visibility = if (isChecked) View.GONE else View.VISIBLE
        }

        binding.btnSubmit.setOnClickListener { onSubmitClick() }

        observeState()
    }

    /**
     * 把入口参数传入的初始值填进各字段。
     * 仅在第一次进入时应用，避免反复覆盖用户输入。
     */
    private fun applyPrefill() {
        // If the view is built again, this returns at once, so the arguments are applied only on
        // the first view.
        if (prefillApplied) return
        prefillApplied = true
        val ctx = requireContext()
        prefillSubject?.let {
            val subjectText = MissedQuestionOptions.labelOf(MissedQuestionOptions.SUBJECTS, it, ctx)
            // An empty label means the key matched no option, and then the default subject set by
            // setupDropdowns stays.
            if (subjectText.isNotEmpty()) binding.etSubject.setText(subjectText, false)
        }
        prefillGrade?.let {
            val gradeText = Grades.optionLabelOf(it, ctx)
            if (gradeText.isNotEmpty()) binding.etGrade.setText(gradeText, false)
        }
        prefillDifficulty?.let {
            val difficultyText = MissedQuestionOptions.labelOf(MissedQuestionOptions.DIFFICULTIES, it, ctx)
            if (difficultyText.isNotEmpty()) binding.etDifficulty.setText(difficultyText, false)
        }
        prefillQuestionText?.let {
            if (it.isNotEmpty()) {
                binding.etQuestion.setText(it)
                if (!textInputVisible) {
                    textInputVisible = true
                    binding.tilQuestion.visibility = View.VISIBLE
                    binding.exampleRow.visibility = View.VISIBLE
                }
            }
        }
        // Text mode opens the question input even with no question text to fill in.
        if (prefillTextMode) textInputVisible = true
        prefillCorrectAnswer?.let {
            if (it.isNotEmpty()) {
                binding.etCorrectAnswer.setText(it)
                // 传入了正确答案：关闭 AI 开关并显示答案/思路/过程输入组
                binding.switchAi.isChecked = false
                binding.tvAiDisabledHint.visibility = View.VISIBLE
                binding.aiOffGroup.visibility = View.VISIBLE
            }
        }
    }

    /** 科目 / 年级 / 错因 / 难度改成输入框 + 下拉候选：显示文本是中文标签，提交时映射回枚举 key。 */
    private fun setupDropdowns() {
        // Each field shows localized labels; onSubmitClick maps the typed or chosen label back to
        // a key with valueOf or valueOfLabel.
        val ctx = requireContext()
        binding.etSubject.setAdapter(
            NonFilterableArrayAdapter(
                ctx, android.R.layout.simple_dropdown_item_1line,
                MissedQuestionOptions.SUBJECTS.map { it.label(requireContext()) }
            )
        )
        binding.etGrade.setAdapter(
            NonFilterableArrayAdapter(
                ctx, android.R.layout.simple_dropdown_item_1line,
                Grades.ALL.map { it.optionLabel(requireContext()) }
            )
        )
        binding.etErrorCause.setAdapter(
            NonFilterableArrayAdapter(
                ctx, android.R.layout.simple_dropdown_item_1line,
                MissedQuestionOptions.ERROR_CAUSES.map { it.label(requireContext()) }
            )
        )
        binding.etDifficulty.setAdapter(
            NonFilterableArrayAdapter(
                ctx, android.R.layout.simple_dropdown_item_1line,
                MissedQuestionOptions.DIFFICULTIES.map { it.label(requireContext()) }
            )
        )
        // 默认科目 = 数学
        if (binding.etSubject.text.isNullOrEmpty()) {
            // The second argument false sets the text without filtering, so no dropdown opens. The
            // default is used only when the field is empty, and applyPrefill replaces it when a
            // subject is passed in.
            binding.etSubject.setText(MissedQuestionOptions.labelOf(MissedQuestionOptions.SUBJECTS, "MATH", requireContext()), false)
        }
    }

    /** 展开/收起「输入题目」文本框；展开时示例行一同显示。 */
    private fun toggleTextInput() {
        textInputVisible = !textInputVisible
        binding.tilQuestion.visibility = if (textInputVisible) View.VISIBLE else View.GONE
        binding.exampleRow.visibility = if (textInputVisible) View.VISIBLE else View.GONE
    }

    /** 把已上传的图片 URL 列表渲染为横向可滚动的缩略图；点击图片在大图页按全部图片切换浏览。 */
    private fun renderUploadedImages(urls: List<String>) {
        // An empty list hides the whole scroll strip.
        binding.imageStripScroll.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
        // All thumbnails are rebuilt on every state update, so the strip always matches urls in
        // order and each index is the image's position in urls.
        binding.imageStrip.removeAllViews()
        urls.forEachIndexed { index, _ ->
            binding.imageStrip.addView(buildUploadThumbnail(urls, index))
        }
    }

    private fun buildUploadThumbnail(urls: List<String>, index: Int): View {
        val item = ItemMissedQuestionImageBinding
            .inflate(layoutInflater, binding.imageStrip, false)
        // The rounded outline uses the view's size at the time the outline is asked for, with a 6
        // dp corner radius.
        item.ivThumb.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, dpToPx(6).toFloat())
            }
        }
        item.ivThumb.clipToOutline = true
        item.ivThumb.load(urls[index]) { crossfade(true) }
        // The viewer gets the full list and this index, so it opens on the tapped image and can
        // page through the rest.
        item.ivThumb.setOnClickListener {
            // 传全部图片 + 当前位置：大图页可切换浏览，而不是只看被点的这一张
            ImageViewerDialogFragment.show(parentFragmentManager, urls, index)
        }
        return item.root
    }

    /**
     * The result is truncated, not rounded: 6 dp at density 2.625 is 15.75, which gives 15 px.
     */
    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    // ── 拍照→裁剪→上传 ──

    private fun onTakePhotoClick() {
        val granted = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        // The permission is requested only when it is not granted yet; the launcher's callback
        // then calls launchCamera.
        if (granted) launchCamera() else cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    private fun launchCamera() {
        val photo = CameraService.capture(requireContext())
        pendingCapture = photo
        // If the PhotoResult has no localUri, the camera is not started.
        photo.localUri?.let { takePictureLauncher.launch(it) }
    }

    /** 拍照/选图完成后跳转到裁剪页 */
    private fun navigateToCrop(photo: PhotoResult) {
        // The photo goes to the crop screen as a Bundle from CropService.toBundle; the result
        // comes back through the "crop_result" listener set in onCreate.
        findNavController().navigate(
            R.id.nav_crop,
            CropService.toBundle(photo)
        )
    }

    /**
     * 上传成功后：把返回的图片 markdown 插到题干顶部；
     * 题干已以该 markdown 开头时不重复插入。
     */
    private fun prependImageMarkdown(markdown: String) {
        val existing = binding.etQuestion.text?.toString().orEmpty()
        // Skips a second insert when the same markdown is delivered again; otherwise it is
        // inserted at offset 0 as given, with no separator added.
        if (existing.startsWith(markdown)) return
        binding.etQuestion.editableText?.insert(0, markdown)
    }

    private fun onSubmitClick() {
        // 下拉框是可编辑输入框：按中文标签回填枚举 key，用户也能手敲
        val subject = MissedQuestionOptions.valueOf(
            MissedQuestionOptions.SUBJECTS, binding.etSubject.text?.toString()?.trim().orEmpty(), requireContext()
        )
        val grade = Grades.valueOfLabel(
            binding.etGrade.text?.toString()?.trim().orEmpty(), requireContext()
        )
        val questionLatex = binding.etQuestion.text?.toString()?.trim().orEmpty()
        val aiEnabled = binding.switchAi.isChecked

        // Every check runs and only clears ok, so all field errors are shown together instead of
        // stopping at the first one.
        var ok = true
        if (subject == null) {
            binding.tilSubject.error = getString(R.string.mq_subject_required); ok = false
        } else binding.tilSubject.error = null
        if (grade == null) {
            binding.tilGrade.error = getString(R.string.mq_grade_required); ok = false
        } else binding.tilGrade.error = null
        // 题干与图片至少要有一个
        val hasImage = (viewModel.uiState.value?.uploadedImageUrls ?: emptyList()).isNotEmpty()
        if (questionLatex.isBlank() && !hasImage) {
            binding.tilQuestion.error = getString(R.string.mq_need_image_or_question); ok = false
        } else binding.tilQuestion.error = null
        // 题干和图片都没有时在状态行里也给出提示
        binding.tvUploadStatus.text = if (questionLatex.isBlank() && !hasImage)
            getString(R.string.mq_need_image_or_question) else ""
        // The null checks repeat what ok already covers, so that subject and grade are treated as
        // non-null in the request below.
        if (!ok || subject == null || grade == null) return

        // The two branches differ only in the answer, approach and process fields and in
        // aiAnalysisEnabled. Error cause and difficulty are not validated and are passed as
        // valueOf returns them.
        if (aiEnabled) {
            // AI 开启：不带手填的答案/思路/过程
            viewModel.submit(
                MissedQuestionCreateRequest(
                    subject = subject,
                    grade = grade,
                    questionText = questionLatex,
                    questionImages = viewModel.uiState.value?.uploadedImageUrls ?: emptyList(),
                    correctAnswer = null,
                    solutionProcess = null,
                    solutionApproach = null,
                    errorCause = MissedQuestionOptions.valueOf(
                        MissedQuestionOptions.ERROR_CAUSES, binding.etErrorCause.text?.toString()?.trim().orEmpty(), requireContext()
                    ),
                    difficulty = MissedQuestionOptions.valueOf(
                        MissedQuestionOptions.DIFFICULTIES, binding.etDifficulty.text?.toString()?.trim().orEmpty(), requireContext()
                    ),
                    aiAnalysisEnabled = true,
                    sourceType = if (viewModel.uiState.value?.uploadedImageUrls?.isNotEmpty() == true) SourceType.PHOTO else SourceType.MANUAL
                )
            )
        } else {
            // AI 关闭：带上手填的答案/思路/过程
            viewModel.submit(
                MissedQuestionCreateRequest(
                    subject = subject,
                    grade = grade,
                    questionText = questionLatex,
                    questionImages = viewModel.uiState.value?.uploadedImageUrls ?: emptyList(),
                    correctAnswer = binding.etCorrectAnswer.text?.toString()?.trim()?.takeIf { it.isNotBlank() },
                    solutionProcess = binding.etSolutionProcess.text?.toString()?.trim()?.takeIf { it.isNotBlank() },
                    solutionApproach = binding.etSolutionApproach.text?.toString()?.trim()?.takeIf { it.isNotBlank() },
                    errorCause = MissedQuestionOptions.valueOf(
                        MissedQuestionOptions.ERROR_CAUSES, binding.etErrorCause.text?.toString()?.trim().orEmpty(), requireContext()
                    ),
                    difficulty = MissedQuestionOptions.valueOf(
                        MissedQuestionOptions.DIFFICULTIES, binding.etDifficulty.text?.toString()?.trim().orEmpty(), requireContext()
                    ),
                    aiAnalysisEnabled = false,
                    sourceType = if (viewModel.uiState.value?.uploadedImageUrls?.isNotEmpty() == true) SourceType.PHOTO else SourceType.MANUAL
                )
            )
        }
    }

    private fun observeState() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            // 只取用 isSubmitting / isUploading / uploadedImageUrls / insertedImageMarkdown；
            // 其他字段由用户输入决定，不被 uiState 回写覆盖。
            binding.progressOverlay.visibility =
                if (state.isSubmitting || state.isUploading) View.VISIBLE else View.GONE
            // Only submitting disables the button; an upload shows the overlay but does not
            // disable submit.
            binding.btnSubmit.isEnabled = !state.isSubmitting
            // On each update this replaces any "need image or question" text that onSubmitClick
            // put in the status line.
            binding.tvUploadStatus.text =
                if (state.isUploading) getString(R.string.mq_uploading) else ""
            renderUploadedImages(state.uploadedImageUrls)
            state.insertedImageMarkdown?.let {
                prependImageMarkdown(it)
                // Acknowledged at once so that a later update or a rebuilt view does not insert
                // the same markdown again.
                viewModel.onImageMarkdownInserted()
            }
        }

        // 默认年级：若当前年级输入框还没有内容，则显示默认年级的标签
        viewModel.defaultGrade.observe(viewLifecycleOwner) { grade ->
            if (grade.isNullOrBlank()) return@observe
            // Fills the field only while it is empty, so a prefilled, restored or typed grade is
            // kept.
            if (binding.etGrade.text.isNullOrEmpty()) {
                binding.etGrade.setText(Grades.optionLabelOf(grade, requireContext()), false)
            }
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                // LiveData gives its last value to every new observer, so without this the same
                // toast would show again after the view is rebuilt.
                viewModel.onErrorShown()
            }
        }
        viewModel.message.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                viewModel.onMessageShown()
            }
        }
        viewModel.createdId.observe(viewLifecycleOwner) { id ->
            if (id != null) {
                // Cleared before navigating, so coming back from the detail page does not start
                // the same navigation again.
                viewModel.onCreatedHandled()
                // 创建成功 → 直接进入该错题详情页
                findNavController().navigate(
                    R.id.nav_missed_question_detail,
                    Bundle().apply { putLong("question_id", id) }
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy; the fragment can outlive its view while it is on the back
        // stack.
        _binding = null
    }

    /**
     * Argument keys for callers that open this screen; they must stay the same as the strings read
     * in onCreate.
     */
    companion object {
        const val ARG_PREFILL_QUESTION_TEXT = "prefill_question_text"
        const val ARG_PREFILL_CORRECT_ANSWER = "prefill_correct_answer"
        const val ARG_PREFILL_SUBJECT = "prefill_subject"
        const val ARG_PREFILL_GRADE = "prefill_grade"
        const val ARG_PREFILL_DIFFICULTY = "prefill_difficulty"
        const val ARG_PREFILL_KP_IDS = "prefill_knowledge_point_ids"
        const val ARG_PREFILL_TEXT_MODE = "prefill_text_mode"
    }
}
