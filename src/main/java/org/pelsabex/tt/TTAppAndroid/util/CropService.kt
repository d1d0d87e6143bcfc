/*
 * Crops and rotates the image behind a PhotoResult and writes each result as a JPEG at quality 95
 * into cache/crop. Each successful call returns a new PhotoResult whose Uri comes from the
 * FileProvider. crop and rotateAndSave both decode through decodeSampled first, so their output
 * never exceeds CROP_MAX_DIMENSION on either side. A missing Uri, a failed decode or a failed
 * compress comes back as PhotoResult.canceled(). toBundle, canceledBundle and fromBundle carry a
 * PhotoResult through a Bundle under fixed keys, and rotateTo and rotate90 work on Bitmaps without
 * touching files.
 */
package org.pelsabex.tt.TTAppAndroid.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min
import org.pelsabex.tt.TTAppAndroid.model.CropRect
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult

/**
 * 文件: CropService.kt
 *
 * 图片裁剪与旋转服务
 *
 * - toBundle / fromBundle：PhotoResult 与 Bundle 之间的序列化
 * - decodeSampled：使用 ImageDecoder 下采样解码（API 28+）
 * - crop：按归一化的 CropRect 裁剪并保存到 cache/crop/
 * - rotate90 / rotateTo：Bitmap 级旋转（0/90/180/270）
 * - rotateAndSave：旋转并保存到 cache/crop/
 */
object CropService {
    const val RESULT_KEY = "crop_result"

    /**
     * With this cap a 6000x4000 photo decodes to 4096x2730. Images already within it decode at
     * full size.
     */
    private const val CROP_MAX_DIMENSION = 4096  // 解码时的最大边长，裁剪与旋转共用

    /**
     * toBundle writes these keys and fromBundle reads them, so both sides must use the same
     * strings.
     */
    private const val KEY_URI = "uri"
    private const val KEY_FILE_NAME = "file_name"
    private const val KEY_SIZE = "size"
    private const val KEY_CONTENT_TYPE = "content_type"
    private const val KEY_CANCELED = "canceled"


    /**
     * 将 PhotoResult 编码为 Bundle
     */
    fun toBundle(photo: PhotoResult): Bundle = Bundle().apply {
        // A null Uri is stored as a null string, which fromBundle turns into a canceled result.
        putString(KEY_URI, photo.localUri?.toString())
        putString(KEY_FILE_NAME, photo.fileName)
        putLong(KEY_SIZE, photo.size)
        putString(KEY_CONTENT_TYPE, photo.contentType)
        putBoolean(KEY_CANCELED, photo.canceled)
    }

    /**
     * 构造取消时的 Bundle
     */
    fun canceledBundle(): Bundle = Bundle().apply {
        // Only the canceled flag is set, and fromBundle checks it first and returns before reading
        // any other key.
        putBoolean(KEY_CANCELED, true)
    }

    /**
     * 从 Bundle 解码为 PhotoResult
     */
    fun fromBundle(bundle: Bundle): PhotoResult {
        if (bundle.getBoolean(KEY_CANCELED, false)) {
            return PhotoResult.canceled()
        }
        val uriString = bundle.getString(KEY_URI) ?: return PhotoResult.canceled()
        // A missing file name or content type becomes an empty string, and a missing size becomes
        // 0.
        return PhotoResult.of(
            localUri = Uri.parse(uriString),
            fileName = bundle.getString(KEY_FILE_NAME).orEmpty(),
            size = bundle.getLong(KEY_SIZE, 0L),
            contentType = bundle.getString(KEY_CONTENT_TYPE).orEmpty()
        )
    }

    /**
     * 根据 CropRect 裁剪 PhotoResult 中的图片
     *
     * 流程：
     * 1. 使用 ImageDecoder.decodeBitmap 解码为原始 Bitmap (API 28+)
     * 2. 从 CropRect 的归一化坐标计算实际像素裁剪区域
     * 3. 使用 Bitmap.createBitmap 裁剪
     * 4. 保存到 FileProvider cache/crop/ 目录获取新 Uri
     *
     * @param context 应用上下文
     * @param photo 原始照片
     * @param rect 归一化裁剪框（0.0-1.0）
     * @return 裁剪后的 PhotoResult；失败时返回 PhotoResult(canceled=true)
     */
    fun crop(context: Context, photo: PhotoResult, rect: CropRect): PhotoResult {
        val uri = photo.localUri ?: return PhotoResult.canceled()

        // 使用 ImageDecoder 下采样解码
        val original = decodeSampled(context, uri, CROP_MAX_DIMENSION) ?: return PhotoResult.canceled()

        // 计算裁剪区域（归一化坐标→像素坐标）
        val left = (rect.left * original.width).toInt().coerceIn(0, original.width - 1)
        // Normalized edges are scaled and clamped so the region is at least 1x1 and stays inside
        // the bitmap. For a 1000x800 bitmap and rect (0.25, 0.1, 0.75, 0.6) this gives left 250,
        // top 80, right 750 and bottom 480, a 500x400 crop. A right edge at or before left is
        // forced to left + 1.
        val top = (rect.top * original.height).toInt().coerceIn(0, original.height - 1)
        val right = (rect.right * original.width).toInt().coerceIn(left + 1, original.width)
        val bottom = (rect.bottom * original.height).toInt().coerceIn(top + 1, original.height)

        // createBitmap can return the source instance itself when the region covers the whole
        // immutable bitmap, and the finally block accounts for this.
        val cropped = Bitmap.createBitmap(original, left, top, right - left, bottom - top)

        try {
            // 保存裁剪后的 bitmap 到 FileProvider 目录
            val cropDir = File(context.cacheDir, "crop")
            if (!cropDir.exists()) cropDir.mkdirs()

            val fileName = "photo_${System.currentTimeMillis()}_crop.jpg"
            val outputFile = File(cropDir, fileName)

            // compress returns false when encoding fails, and use closes the stream in either
            // case.
            val saved = FileOutputStream(outputFile).use { fos ->
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, fos)
            }

            if (!saved) {
                return PhotoResult.canceled()
            }

            val fileUri = FileProvider.getUriForFile(
                context,
                fileProviderAuthority(),
                outputFile
            )

            return PhotoResult.of(
                localUri = fileUri,
                fileName = fileName,
                size = outputFile.length(),
                contentType = "image/jpeg"
            )
        } finally {
            // Both bitmaps are released on every exit from the try, including the early canceled
            // return. The identity check stops the same instance from being recycled twice.
            if (cropped != original) cropped.recycle()
            original.recycle()
        }
    }

    /**
     * 使用 ImageDecoder.createSource + decodeBitmap 解码（API 28+）
     * 解码时按最大边长下采样
     */
    fun decodeSampled(context: Context, uri: Uri, maxDimension: Int): Bitmap? {
        return try {
            val source = ImageDecoder.createSource(context.contentResolver, uri)
            // The header callback runs before the pixels are decoded, so setTargetSize shrinks the
            // decode itself instead of scaling a full-size bitmap afterwards.
            ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
                // 使用软件内存分配
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                val w = info.size.width
                val h = info.size.height
                // scale is capped at 1 so small images are never enlarged, and coerceAtLeast(1)
                // keeps the divisor and both target sizes above zero.
                val scale = min(1f, maxDimension.toFloat() / maxOf(w, h).coerceAtLeast(1))
                decoder.setTargetSize(
                    (w * scale).toInt().coerceAtLeast(1),
                    (h * scale).toInt().coerceAtLeast(1)
                )
            }
        } catch (e: Exception) {
            // Any exception from opening or decoding yields null, for example an unreadable Uri or
            // an unsupported format. Callers turn that null into a canceled result.
            null
        }
    }

    /**
     * 顺时针旋转 90 度
     */
    fun rotate90(bitmap: Bitmap): Bitmap {
        // A positive angle turns clockwise in Android's screen coordinates. Width and height swap
        // in the returned bitmap.
        val matrix = Matrix().apply { postRotate(90f) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 在 bitmap 原图上旋转到目标角度（0 / 90 / 180 / 270）
     */
    fun rotateTo(bitmap: Bitmap, degrees: Int): Bitmap {
        // Any integer is normalized to 0-3 quarter turns after truncating toward zero. 90 gives 1,
        // 450 gives 1, -90 gives (-1 % 4 + 4) % 4 = 3, and 45 gives 0.
        val quarter = ((degrees / 90) % 4 + 4) % 4
        // With no rotation the caller's bitmap itself is returned, not a copy.
        if (quarter == 0) return bitmap
        var result = bitmap
        for (i in 0 until quarter) {
            val rotated = rotate90(result)
            // Intermediate bitmaps are recycled as soon as the next turn exists, while the
            // caller's input is left for the caller to release.
            if (result != bitmap) result.recycle()
            result = rotated
        }
        return result
    }

    /**
     * 旋转 PhotoResult 图片：解码 → 旋转 → 保存到 cache/crop/ → 返回 PhotoResult
     *
     * 每次调用独立流程，直接从 PhotoResult.localUri 解码。
     *
     * @param context 应用上下文
     * @param photo 原始照片
     * @param degrees 旋转角度（0 / 90 / 180 / 270）
     * @return 旋转后的 PhotoResult；degrees==0 返回原 photo；失败返回 canceled
     */
    fun rotateAndSave(context: Context, photo: PhotoResult, degrees: Int): PhotoResult {
        // With 0 degrees the method skips decoding and returns the same photo without writing a
        // new file.
        if (degrees == 0) return photo
        val uri = photo.localUri ?: return PhotoResult.canceled()
        val original = decodeSampled(context, uri, CROP_MAX_DIMENSION) ?: return PhotoResult.canceled()

        // 旋转 bitmap
        val quarter = (degrees / 90) % 4
        // quarter is (degrees / 90) % 4, so 270 gives three turns. 360 gives none but still writes
        // a re-encoded copy.
        var bitmap = original
        for (i in 0 until quarter) {
            val rotated = rotate90(bitmap)
            if (bitmap != original) bitmap.recycle()
            bitmap = rotated
        }

        // 保存旋转后的 bitmap
        val rotateDir = File(context.cacheDir, "crop")
        if (!rotateDir.exists()) rotateDir.mkdirs()

        // The _rotated suffix and the timestamp keep these files apart from crop output in the
        // same cache/crop folder.
        val fileName = "photo_${System.currentTimeMillis()}_rotated.jpg"
        val outputFile = File(rotateDir, fileName)

        val saved = FileOutputStream(outputFile).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos)
        }

        // On a failed save both bitmaps are released before returning canceled. The identity check
        // avoids recycling original twice when no turn happened.
        if (!saved) {
            if (bitmap != original) bitmap.recycle()
            original.recycle()
            return PhotoResult.canceled()
        }

        // getUriForFile needs cache/crop to be covered by the provider's configured paths, just as
        // CameraService needs cache/camera.
        val fileUri = FileProvider.getUriForFile(
            context,
            fileProviderAuthority(),
            outputFile
        )

        // The bitmaps are released only after compress has finished reading them into the file.
        if (bitmap != original) bitmap.recycle()
        original.recycle()

        return PhotoResult.of(
            localUri = fileUri,
            fileName = fileName,
            size = outputFile.length(),
            contentType = "image/jpeg"
        )
    }

    // 内部：FileProvider 的 authority
    private fun fileProviderAuthority(): String =
        "org.pelsabex.tt.TTAppAndroid.fileprovider"
}
