/*
 * Shows a list of image URLs as a vertical column of images inside a full-screen black dialog,
 * starting scrolled to one chosen image. Each image is loaded by Coil, and the first successful
 * load of the start image scrolls to it again. A touch listener on the scroll view sends every
 * event to a pinch detector and a tap detector. The fields scale, autoScroll and the last raw
 * coordinates are shared among these callbacks. Pinch zooms the whole column, one-finger drags pan
 * it while zoomed, and a tap outside any image at 1x closes the dialog.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.DialogImageViewerBinding
import org.pelsabex.tt.TTAppAndroid.util.ImageUrlResolver

/**
 * Shows images in a full-screen dialog on a black background.
 *
 * The given images are laid out in a vertical column, scrolled at the start to the chosen image.
 * A pinch zooms in and out, and a drag pans while zoomed. At 1x, a tap outside the images closes it.
 */
class ImageViewerDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if read outside that span.
     */
    private var _binding: DialogImageViewerBinding? = null
    private val binding get() = _binding!!

    /**
     * Always within 0..lastIndex after onViewCreated, or 0 when the list is empty.
     */
    private var startIndex: Int = 0
    /**
     * Current zoom of the whole column, kept within MIN_SCALE..MAX_SCALE by onScale and read by
     * the tap and pan logic.
     */
    private var scale = MIN_SCALE
    /** Whether to scroll to the start image again once it has loaded; false once the user touches the screen. */
    private var autoScroll = true
    /**
     * Raw screen coordinates, so the deltas do not change when the column itself is translated or
     * scaled.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f

    private lateinit var scaleDetector: ScaleGestureDetector
    private lateinit var gestureDetector: GestureDetector

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogImageViewerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog without a title bar.
        return Dialog(requireContext(), theme).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val urls = arguments?.getStringArrayList(ARG_URLS).orEmpty()
        // Example: a start index of 5 with 3 URLs becomes 2. With no URLs, lastIndex is -1, so
        // maxOf keeps the range at 0..0.
        startIndex = (arguments?.getInt(ARG_START_INDEX) ?: 0).coerceIn(0, maxOf(0, urls.lastIndex))

        binding.btnClose.setOnClickListener { dismiss() }

        val column = binding.viewerColumn
        val gap = dpToPx(16)
        urls.forEachIndexed { index, raw ->
            val imageView = ImageView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { if (index > 0) topMargin = gap }
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
                setBackgroundColor(Color.BLACK)
                contentDescription = getString(R.string.mq_image_preview)
            }
            val request = ImageRequest.Builder(imageView.context)
                .data(ImageUrlResolver.resolve(raw))
                .target(imageView)
                .crossfade(true)
                .error(android.R.drawable.ic_menu_report_image)
                .listener(object : ImageRequest.Listener {
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        // Until the user touches the screen, the start image scrolls into place again once it has loaded.
                        if (index == startIndex && autoScroll) scrollToChild(index)
                    }
                })
                .build()
            Coil.imageLoader(imageView.context).enqueue(request)
            column.addView(imageView)
        }

        setupGestures()

        // Scrolls to the start image once the layout is done.
        binding.viewerScroll.post { scrollToChild(startIndex) }
    }

    private fun setupGestures() {
        val scroll = binding.viewerScroll
        val column = binding.viewerColumn

        // The scale stays within MIN_SCALE..MAX_SCALE; back at 1x, the pan is reset too.
        scaleDetector = ScaleGestureDetector(
            requireContext(),
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    scale = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
                    // The pivot is the column centre, so zoom grows outward from the middle and
                    // not from the top-left.
                    column.pivotX = column.width / 2f
                    column.pivotY = column.height / 2f
                    column.scaleX = scale
                    column.scaleY = scale
                    // EPS absorbs float drift, so any scale within 0.001 of 1x counts as unzoomed.
                    if (scale <= MIN_SCALE + EPS) {
                        column.translationX = 0f
                        column.translationY = 0f
                    }
                    return true
                }
            }
        )

        gestureDetector = GestureDetector(
            requireContext(),
            object : GestureDetector.SimpleOnGestureListener() {
                // Returning true on down lets the detector go on to report the tap-up.
                override fun onDown(e: MotionEvent): Boolean = true

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // Closes only at 1x and when the tap is not on an image (margin or background).
                    if (scale <= MIN_SCALE + EPS && !isOnImage(e)) dismiss()
                    return true
                }
            }
        )

        scroll.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) autoScroll = false
            scaleDetector.onTouchEvent(event)
            gestureDetector.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Example: at 2x, moving one finger from rawX 100 to 130 adds 30 px to
                    // translationX. Panning waits while a pinch is active or a second finger is
                    // down.
                    if (scale > MIN_SCALE + EPS && !scaleDetector.isInProgress && event.pointerCount == 1) {
                        column.translationX += event.rawX - lastRawX
                        column.translationY += event.rawY - lastRawY
                        lastRawX = event.rawX
                        lastRawY = event.rawY
                        return@setOnTouchListener true
                    }
                    // Tracking continues while not panning, so a later pan starts from the current
                    // finger position and does not jump.
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // At 1x any leftover offset is cleared on release, which keeps the column
                    // aligned with the scroll view.
                    if (scale <= MIN_SCALE + EPS) {
                        column.translationX = 0f
                        column.translationY = 0f
                    }
                }
            }
            // Consumes the event only while zoomed or pinching; at 1x the scroll view scrolls as usual.
            scale > MIN_SCALE + EPS || scaleDetector.isInProgress
        }
    }

    /** Whether the tap point lies inside an image. */
    private fun isOnImage(event: MotionEvent): Boolean {
        val column = binding.viewerColumn
        // event.y is relative to the scroll view, so scrollY is added to map it onto column
        // coordinates. For example, y 200 with scrollY 1500 checks 1700. Scale and translation are
        // ignored, which matches the column only at 1x, the only case where this is called. Taps
        // in the gaps between images count as off-image.
        val contentY = event.y + binding.viewerScroll.scrollY
        for (i in 0 until column.childCount) {
            val child = column.getChildAt(i)
            if (contentY in child.top.toFloat()..child.bottom.toFloat()) return true
        }
        return false
    }

    private fun scrollToChild(index: Int) {
        val scroll = _binding?.viewerScroll ?: return
        val column = _binding?.viewerColumn ?: return
        // Out-of-range indexes, including any index on an empty column, are ignored.
        if (index < 0 || index >= column.childCount) return
        scroll.post {
            // The view may be destroyed before the posted task runs.
            if (_binding == null) return@post
            scroll.scrollTo(0, column.getChildAt(index).top)
        }
    }

    /**
     * Example: 16 dp at density 2.75 gives 44 px, with any fraction dropped.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Sized here because the dialog window exists by onStart, so it fills the screen and
            // not just the content.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawableResource(android.R.color.black)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val TAG = "image_viewer_dialog"
        private const val ARG_URLS = "image_urls"
        private const val ARG_START_INDEX = "start_index"
        private const val MIN_SCALE = 1f
        private const val MAX_SCALE = 8f
        private const val EPS = 0.001f

        /**
         * Inputs travel through arguments, which the fragment framework keeps when it recreates
         * the fragment.
         */
        fun newInstance(urls: List<String>, startIndex: Int): ImageViewerDialogFragment {
            return ImageViewerDialogFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(ARG_URLS, ArrayList(urls))
                    putInt(ARG_START_INDEX, startIndex)
                }
            }
        }

        /** Shows nothing when there are no images. */
        fun show(host: FragmentManager, urls: List<String>, startIndex: Int) {
            // An empty list never creates a dialog.
            if (urls.isEmpty()) return
            newInstance(urls, startIndex).show(host, TAG)
        }

        fun show(host: FragmentManager, url: String) {
            show(host, listOf(url), 0)
        }
    }
}
