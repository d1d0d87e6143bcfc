/*
 * Shows the photo passed in the fragment arguments so the user can turn it in quarter turns and
 * optionally pick a crop region, then sends the outcome as a Bundle under "crop_result" and pops
 * the back stack. Decoding, rotating, saving and cropping go through CropService on the IO
 * dispatcher inside the view lifecycle scope, and the working flag keeps rotate and crop clicks
 * from overlapping those jobs. The shown image is always rebuilt from originalDisplay at the total
 * angle. The crop rectangle is in normalized coordinates and is turned with the image.
 * resultDelivered lets at most one result be set per instance.
 */
package org.pelsabex.tt.TTAppAndroid.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentCropBinding
import org.pelsabex.tt.TTAppAndroid.model.CropRect
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult
import org.pelsabex.tt.TTAppAndroid.util.CropService

/**
 * 图片裁剪页。通过 Fragment Result（"crop_result"）回传裁剪结果，未回传时在 onDestroyView 中回传取消。
 */
class CropFragment : Fragment() {

    private var _binding: FragmentCropBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so it may only be read while the view
     * exists.
     */
    private val binding get() = requireNotNull(_binding)

    private var photo: PhotoResult? = null
    /**
     * True while a rotate, rotate-and-save or crop job runs; the rotate and crop handlers return
     * early while it is set.
     */
    private var working = false
    private var resultDelivered = false

    /** 累计旋转角度，0/90/180/270 */
    private var rotationDegrees: Int = 0
    /** 原始解码位图，旋转基准 */
    private var originalDisplay: Bitmap? = null
    /** 当前展示用位图 */
    private var displayBitmap: Bitmap? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCropBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A photo that arrives already canceled ends the screen at once, before any listener is
        // attached.
        val restored = CropService.fromBundle(requireArguments())
        photo = restored
        if (restored.canceled) {
            finishCanceled()
            return
        }
        binding.btnUseFull.setOnClickListener { finishWithFull() }
        binding.btnRotate.setOnClickListener { onRotateClick() }
        binding.btnCrop.setOnClickListener { onCropClick() }
        loadImage(restored)
    }

    private fun loadImage(restored: PhotoResult) {
        val uri = restored.localUri
        if (uri == null) {
            finishCanceled()
            return
        }
        val context: Context = requireContext()
        binding.progressOverlay.visibility = View.VISIBLE
        // The coroutine is cancelled with the view, so the binding is not touched after the view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                CropService.decodeSampled(context, uri, DISPLAY_MAX_DIMENSION)
            }
            binding.progressOverlay.visibility = View.GONE
            if (bitmap == null) {
                finishCanceled()
                return@launch
            }
            // Stored even when a rotation already replaced the display, so later rotations use the
            // unrotated decode as their base.
            originalDisplay = bitmap
            // A rotation that finished first already shows its own turned image.
            if (displayBitmap != null) return@launch
            displayBitmap = bitmap
            binding.ivCropImage.setImageBitmap(bitmap)
            binding.cropOverlay.setImageSize(bitmap.width, bitmap.height)
        }
    }

    private fun onRotateClick() {
        if (working) return
        working = true
        binding.progressOverlay.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val context = requireContext()
            val rotated = withContext(Dispatchers.IO) {
                // If the first decode has not finished yet, the rotation decodes its own copy;
                // that copy is not kept as originalDisplay.
                val source = originalDisplay ?: run {
                    val restored = photo
                    val restoredUri = restored?.localUri
                    if (restored == null || restoredUri == null) return@withContext null
                    CropService.decodeSampled(context, restoredUri, DISPLAY_MAX_DIMENSION) ?: return@withContext null
                }
                CropService.rotateTo(source, rotationDegrees + 90)
            }
            if (rotated != null) {
                rotationDegrees = (rotationDegrees + 90) % 360
                // Frees the previous rotated bitmap but never the decoded base.
                displayBitmap?.takeIf { it !== originalDisplay }?.recycle()
                displayBitmap = rotated
                binding.ivCropImage.setImageBitmap(rotated)
                binding.cropOverlay.setImageSize(rotated.width, rotated.height)
                // Turns the rectangle with the image, mapping (x, y) to (1 − y, x). For example,
                // left 0.1, top 0.2, right 0.5, bottom 0.6 becomes left 0.4, top 0.1, right 0.8,
                // bottom 0.5.
                val current = binding.cropOverlay.cropRect
                binding.cropOverlay.cropRect = CropRect(
                    left = 1f - current.bottom,
                    top = current.left,
                    right = 1f - current.top,
                    bottom = current.right
                )
            }
            // Cleared whether or not the rotation succeeded, so the buttons work again after a
            // failure.
            working = false
            binding.progressOverlay.visibility = View.GONE
        }
    }

    private fun onCropClick() {
        if (working) return
        val overlay = binding.cropOverlay
        // The first tap only reveals the overlay and relabels the button; a second tap crops.
        if (overlay.visibility == View.VISIBLE) {
            finishWithCrop()
        } else {
            overlay.visibility = View.VISIBLE
            binding.btnCrop.setText(R.string.crop_use_region)
        }
    }

    private fun finishWithFull() {
        val restored = photo
        if (restored == null) {
            finishCanceled()
            return
        }
        // With no rotation, the original photo is returned unchanged and nothing is saved.
        if (rotationDegrees != 0) {
            val context = requireContext()
            working = true
            binding.progressOverlay.visibility = View.VISIBLE
            viewLifecycleOwner.lifecycleScope.launch {
                val result = withContext(Dispatchers.IO) {
                    CropService.rotateAndSave(context, restored, rotationDegrees)
                }
                working = false
                binding.progressOverlay.visibility = View.GONE
                deliverResult(CropService.toBundle(result))
            }
            return
        }
        deliverResult(CropService.toBundle(restored))
    }

    private fun finishWithCrop() {
        val restored = photo
        if (restored == null) {
            finishCanceled()
            return
        }
        val cropRect = binding.cropOverlay.cropRect
        // An invalid region ends as a cancel instead of a crop.
        if (!cropRect.isValid()) {
            finishCanceled()
            return
        }
        val context = requireContext()
        working = true
        binding.progressOverlay.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // The rectangle is relative to the rotated view, so the full image is rotated and
                // saved first, then cropped with the same normalized rectangle.
                if (rotationDegrees != 0) {
                    val rotatedSaved = CropService.rotateAndSave(context, restored, rotationDegrees)
                    // A failed rotate-and-save turns the whole crop into a cancel.
                    if (rotatedSaved.canceled) return@withContext PhotoResult.canceled()
                    CropService.crop(context, rotatedSaved, cropRect)
                } else {
                    CropService.crop(context, restored, cropRect)
                }
            }
            working = false
            binding.progressOverlay.visibility = View.GONE
            deliverResult(CropService.toBundle(result))
        }
    }

    private fun finishCanceled() {
        deliverResult(CropService.canceledBundle())
    }

    private fun deliverResult(bundle: Bundle) {
        // The first result wins; later calls, such as a cancel after a successful crop, are
        // ignored.
        if (resultDelivered) return
        resultDelivered = true
        setFragmentResult("crop_result", bundle)
        findNavController().popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving the screen any other way, such as back navigation, reports a cancel.
        if (!resultDelivered) {
            resultDelivered = true
            setFragmentResult("crop_result", CropService.canceledBundle())
        }
        _binding = null
    }

    companion object {
        /** 展示图长边上限 */
        private const val DISPLAY_MAX_DIMENSION = 2048
    }
}
