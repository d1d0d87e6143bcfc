/*
 * Drives the screen that creates a marking paper from photos. The user takes a photo or picks one
 * from the album, and each image goes through the crop screen. The crop result is handed to the
 * view model for upload, and the growing image list comes back through uiState, where it is drawn
 * as a strip of thumbnails. Submitting checks for at least one image, a subject and a grade, then
 * calls viewModel.submit. When createdId is emitted, the fragment opens the detail screen.
 * pendingCapture holds the camera target while the camera app is open and is saved with the
 * instance state.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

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
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentMarkingPaperCreateBinding
import org.pelsabex.tt.TTAppAndroid.databinding.ItemMissedQuestionImageBinding
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperCreateRequest
import org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook.ImageViewerDialogFragment
import org.pelsabex.tt.TTAppAndroid.util.CameraService
import org.pelsabex.tt.TTAppAndroid.util.CropService
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.ImageUrlResolver
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions
import org.pelsabex.tt.TTAppAndroid.util.NonFilterableArrayAdapter

/**
 * 新增阅卷页。
 * 流程：拍照/选相册 → 现有裁剪页 → 多张图累积 → 提交（科目+年级）→ 生成中 → 跳详情。
 */
class MarkingPaperCreateFragment : Fragment() {

    private var _binding: FragmentMarkingPaperCreateBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only touch the view between
     * those two calls.
     */
    private val binding get() = requireNotNull(_binding)

    /**
     * Scoped to this fragment and built through the view model's factory with the Application, so
     * it survives configuration changes but not leaving the screen.
     */
    private val viewModel: MarkingPaperCreateViewModel by viewModels {
        MarkingPaperCreateViewModel.factory(requireActivity().application)
    }

    /**
     * Set by launchCamera just before the camera opens, and read and cleared in the TakePicture
     * callback.
     */
    private var pendingCapture: PhotoResult? = null

    // region launchers
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) launchCamera()
            else Toast.makeText(requireContext(), R.string.camera_permission_denied, Toast.LENGTH_SHORT).show()
        }

    /**
     * Launchers are created as property initializers so they are registered before the fragment is
     * created, which the Activity Result API requires.
     */
    private val takePictureLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            val captured = pendingCapture
            // Cleared before the success check, so a cancelled shot does not leave an old target
            // behind for the next capture.
            pendingCapture = null
            if (success && captured != null) navigateToCrop(captured)
        }

    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri == null) return@registerForActivityResult
            // Turns the picked Uri into a PhotoResult, so album images and camera shots share the
            // same crop path.
            val picked = CameraService.resolve(requireContext(), uri)
            navigateToCrop(picked)
        }
    // endregion

    // region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A photo still being taken when the screen was recreated comes back to the saved target.
        pendingCapture = savedInstanceState?.getBundle("pending_capture")?.let(CropService::fromBundle)
        // 裁剪页回传。成功则裁剪后的本地图作为新图上传。
        setFragmentResultListener("crop_result") { _, resultBundle ->
            val result = CropService.fromBundle(resultBundle)
            // A cancelled crop uploads nothing, and the images already collected stay as they are.
            if (!result.canceled) {
                viewModel.uploadPhoto(result)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only while a capture is in flight. The "pending_capture" key must match the one
        // read back in onCreate.
        pendingCapture?.let { outState.putBundle("pending_capture", CropService.toBundle(it)) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentMarkingPaperCreateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupDropdowns()

        binding.btnCapture.setOnClickListener { onTakePhotoClick() }
        binding.btnPickImage.setOnClickListener {
            // The system photo picker returns null on cancel, and that case is ignored in the
            // callback.
            pickImageLauncher.launch(CameraService.pickFromAlbum())
        }
        binding.btnSubmit.setOnClickListener { onSubmitClick() }

        observeState()
    }
    // endregion

    // region dropdowns
    /** 科目/年级下拉：不过滤。年级默认预选值由 VM 回填。 */
    private fun setupDropdowns() {
        // The dropdowns show localized labels, and onSubmitClick maps each label back to a value,
        // so the shown text must match an option label exactly.
        binding.etSubject.setAdapter(
            NonFilterableArrayAdapter(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                MissedQuestionOptions.SUBJECTS.map { it.label(requireContext()) },
            ),
        )
        binding.etGrade.setAdapter(
            NonFilterableArrayAdapter(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                Grades.ALL.map { it.optionLabel(requireContext()) },
            ),
        )
        // 科目无预设能力，默认数学
        if (binding.etSubject.text.isNullOrEmpty()) {
            // Filtering is off, so setting the default does not pop up the list. Because it only
            // fills an empty field, a value the user chose or one restored after recreation is
            // kept.
            binding.etSubject.setText(
                MissedQuestionOptions.labelOf(MissedQuestionOptions.SUBJECTS, "MATH", requireContext()),
                false,
            )
        }
    }
    // endregion

    // region capture
    // 拍试卷入口：检查相机权限，未授权则先申请。
    private fun onTakePhotoClick() {
        val granted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA,
        ) == PackageManager.PERMISSION_GRANTED
        // With permission already granted, the camera opens directly. Otherwise the request result
        // decides between opening it and showing a toast.
        if (granted) launchCamera() else cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    private fun launchCamera() {
        // The target is stored before launch so the result callback can find it.
        val capture = CameraService.capture(requireContext())
        pendingCapture = capture
        // If the capture has no localUri, nothing is launched, but pendingCapture stays set.
        capture.localUri?.let { takePictureLauncher.launch(it) }
    }
    // endregion

    // region 跳裁剪
    private fun navigateToCrop(photo: PhotoResult) {
        // The photo travels to the crop screen as bundle arguments. The cropped image returns
        // through the "crop_result" listener set up in onCreate.
        findNavController().navigate(R.id.nav_crop, CropService.toBundle(photo))
    }
    // endregion

    // region 提交：三项齐才提交（图 / 科目 / 年级逐项提示）。
    private fun onSubmitClick() {
        val subjectLabel = binding.etSubject.text?.toString()?.trim().orEmpty()
        // The lookup gives null when the trimmed text matches no option, for example text the user
        // typed freely.
        val subject = MissedQuestionOptions.valueOf(MissedQuestionOptions.SUBJECTS, subjectLabel, requireContext())
        val gradeLabel = binding.etGrade.text?.toString()?.trim().orEmpty()
        val grade = Grades.valueOfLabel(gradeLabel, requireContext())

        // Images are read from the current uiState snapshot, because the fragment keeps no list of
        // its own.
        val images = viewModel.uiState.value?.paperImages.orEmpty()
        // All three checks run even after one fails, so every missing item shows its message at
        // the same time.
        var valid = true

        // 图片：未传图时切换提示文案。
        if (images.isEmpty()) {
            valid = false
            binding.tvImageHint.text = getString(R.string.mp_need_image)
        } else {
            binding.tvImageHint.text = getString(R.string.mp_image_hint)
        }
        // 科目逐项
        if (subject == null) {
            valid = false
            binding.tilSubject.error = getString(R.string.mp_subject_required)
        } else {
            binding.tilSubject.error = null
        }
        // 年级逐项
        if (grade == null) {
            valid = false
            binding.tilGrade.error = getString(R.string.mp_grade_required)
        } else {
            binding.tilGrade.error = null
        }

        // subject and grade are checked for null again so the compiler treats them as non-null in
        // the request.
        if (!valid || subject == null || grade == null) return

        viewModel.submit(
            MarkingPaperCreateRequest(
                subject = subject,
                grade = grade,
                paperImages = images,
            ),
        )
    }
    // endregion

    // region images
    // 渲染图片缩略（含删除）：圆角 6dp 裁切 + Coil。点缩略图进应用内全屏放大浏览。
    private fun renderImages(urls: List<String>) {
        // The strip is hidden when the list is empty.
        binding.imageStripScroll.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
        // The whole strip is rebuilt from scratch on every state emission.
        binding.imageStrip.removeAllViews()
        // The full list and the index are passed along so the viewer opens on the tapped image and
        // can page through the rest.
        urls.forEachIndexed { index, url -> binding.imageStrip.addView(buildThumbnail(urls, index, url)) }
    }

    // region 构造单个缩略图（含删除按钮）
    private fun buildThumbnail(urls: List<String>, index: Int, url: String): View {
        val itemBinding =
            ItemMissedQuestionImageBinding.inflate(layoutInflater, binding.imageStrip, false)
        itemBinding.ivThumb.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline uses the view's size at layout time, with a radius of 6dp. At
                // density 3.0 that is 18px.
                outline.setRoundRect(0, 0, view.width, view.height, dpToPx(6).toFloat())
            }
        }
        itemBinding.ivThumb.clipToOutline = true
        // The stored URL goes through ImageUrlResolver before Coil loads it.
        itemBinding.ivThumb.load(ImageUrlResolver.resolve(url)) { crossfade(true) }
        itemBinding.ivThumb.setOnClickListener {
            ImageViewerDialogFragment.show(parentFragmentManager, urls, index)
        }
        itemBinding.btnDelete.visibility = View.VISIBLE
        // Removal is keyed by the URL string, not by position in the list.
        itemBinding.btnDelete.setOnClickListener { viewModel.removeImage(url) }
        return itemBinding.root
    }
    // endregion

    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
    // endregion

    // region observe
    private fun observeState() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.progressOverlay.visibility =
                if (state.isSubmitting || state.isUploading) View.VISIBLE else View.GONE
            binding.btnSubmit.isEnabled = !state.isSubmitting
            binding.btnCapture.isEnabled = !state.isUploading
            binding.btnPickImage.isEnabled = !state.isUploading
            renderImages(state.paperImages)
        }

        viewModel.defaultGrade.observe(viewLifecycleOwner) { grade ->
            // 年级预选：仅当用户尚未手动选择时回填
            if (!grade.isNullOrBlank() && binding.etGrade.text.isNullOrEmpty()) {
                binding.etGrade.setText(Grades.optionLabelOf(grade, requireContext()), false)
            }
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                // After the toast, the message is acknowledged back to the view model. Null or
                // blank values show nothing.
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
                // The id is marked as handled before navigating, and the new paper's id goes to
                // the detail screen under "paper_id".
                viewModel.onCreatedHandled()
                val args = Bundle().apply { putLong("paper_id", id) }
                findNavController().navigate(R.id.nav_marking_paper_detail, args)
            }
        }
    }
    // endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it holding
        // destroyed views.
        _binding = null
    }
}
