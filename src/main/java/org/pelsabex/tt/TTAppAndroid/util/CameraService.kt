/*
 * Prepares image Uris for the camera or the Photo Picker, reads each Uri's name, size and MIME
 * type into a PhotoResult, and uploads the image as multipart form data. The usual order is
 * capture or pickFromAlbum, then resolve on the returned Uri, then upload, and finally cleanup to
 * delete the camera temp file. configure must run before upload, because upload returns an error
 * Resource while the shared uploadApi field is still null. That field is the only mutable state in
 * this singleton.
 */
package org.pelsabex.tt.TTAppAndroid.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.data.remote.UploadApi
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCall
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult
import org.pelsabex.tt.TTAppAndroid.model.UploadResult

/**
 * 文件: CameraService.kt
 *
 * 设备相册或相机拍照服务
 *
 * 功能描述:
 * - 创建相机拍照用的照片 Uri
 * - 从系统相册选择图片
 * - 将 Uri 转换为内部 PhotoResult
 * - 将图片上传并返回上传结果
 */
object CameraService {

    // 最大允许图像大小 (10 MB)
    const val MAX_IMAGE_SIZE_BYTES: Long = 10 * 1024 * 1024

    // 允许的图片类型
    private val ALLOWED_CONTENT_TYPES = setOf(
        "image/jpeg", "image/png", "image/webp", "image/gif"
    )

    /**
     * 上传保存目录常量
     */
    const val DIR_QUESTION = "question"
    /**
     * The dir value is passed unchanged to UploadApi.upload, and DIR_QUESTION is upload's default.
     */
    const val DIR_ANSWER = "answer"
    /**
     * UploadApi 实例，需先通过 configure 设置
     */
    @Volatile
    private var uploadApi: UploadApi? = null

    /**
     * 设置图片上传接口
     */
    fun configure(api: UploadApi) {
        // uploadApi is @Volatile, so an api set here on one thread is visible to upload running on
        // another. A later call replaces the earlier api.
        uploadApi = api
    }

    /**
     * 创建 FileProvider URI 用于相机拍照
     *
     * @param context 上下文
     * @return PhotoResult，包含临时文件 URI
     *
     * 使用方式：
     * ```
     * val photo = CameraService.capture(context)
     * // 通过 Activity Result API 启动相机
     * launcher.launch(photo.localUri)
     * ```
     */
    fun capture(context: Context): PhotoResult {
        // Capture files go in cache/camera, the folder cleanup searches. The FileProvider's
        // configured paths must cover this folder, or getUriForFile throws
        // IllegalArgumentException.
        val cacheDir = File(context.cacheDir, "camera")
        if (!cacheDir.exists()) cacheDir.mkdirs()

        // The millisecond timestamp keeps names distinct between captures, and cleanup rebuilds
        // the path from this fileName.
        val fileName = "photo_${System.currentTimeMillis()}.jpg"
        val file = File(cacheDir, fileName)

        val uri = FileProvider.getUriForFile(
            context,
            fileProviderAuthority(),
            file
        )

        // Only the directory exists at this point, not the file, so file.length() returns 0. Call
        // resolve after the camera has written the image to get its real size.
        return PhotoResult.of(
            localUri = uri,
            fileName = fileName,
            size = file.length(),
            contentType = "image/jpeg"
        )
    }


    /**
     * 从相册选择已有照片
     *
     * 使用 Photo Picker API，仅选择图片文件
     *
     * 使用方式：
     * ```
     * val request = CameraService.pickFromAlbum()
     * launcher.launch(request)
     * ```
     */
    fun pickFromAlbum(): PickVisualMediaRequest =
        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)

    /**
     * 读取 Uri 的元信息（文件名、大小、内容类型）
     *
     * @param context 上下文
     * @param uri 由 CameraService.capture 或 ActivityResult 返回的 Uri
     * @return PhotoResult
     */
    fun resolve(context: Context, uri: Uri): PhotoResult {
        // Without a display name the fallback has no extension, for example image_123, so
        // guessContentType yields image/jpeg unless the resolver reports a type.
        val fileName = queryDisplayName(context, uri) ?: "image_${System.currentTimeMillis()}"
        // querySize returns 0 when the provider gives no size, and a size of 0 passes the limit
        // check in upload.
        val size = querySize(context, uri)
        // The resolver's MIME type takes priority, and the file extension is only a fallback.
        val contentType = context.contentResolver.getType(uri) ?: guessContentType(fileName)
        return PhotoResult.of(uri, fileName, size, contentType)
    }

    /**
     * 将本地图片上传
     *
     * @param context 上下文
     * @param photo 通过 capture/resolve 获取的 PhotoResult
     * @param dir 上传目录，默认 DIR_QUESTION，答案图片使用 DIR_ANSWER
     * @return Resource<UploadResult> 上传结果
     */
    suspend fun upload(
        context: Context,
        photo: PhotoResult,
        dir: String = DIR_QUESTION
    ): Resource<UploadResult> {
        // Each guard returns a Resource.Error with a string resource before any bytes are read.
        // The order is: api configured, Uri present, size at most 10,485,760 bytes, then type in
        // ALLOWED_CONTENT_TYPES.
        val api = uploadApi ?: return Resource.Error(
            messageRes = R.string.error_upload_failed
        )

        val uri = photo.localUri ?: return Resource.Error(
            messageRes = R.string.error_image_read_failed
        )

        // 检查图片大小
        if (photo.size > MAX_IMAGE_SIZE_BYTES) {
            return Resource.Error(messageRes = R.string.error_image_too_large)
        }

        // 检查图片类型
        if (photo.contentType !in ALLOWED_CONTENT_TYPES) {
            return Resource.Error(messageRes = R.string.error_image_type_invalid)
        }

        // 读取图片字节
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: return Resource.Error(messageRes = R.string.error_image_read_failed)
        // use closes the stream even if readBytes throws. The whole image is held in memory, and
        // the size check bounds it when the size is known.
        val bytes = inputStream.use { it.readBytes() }

        val mediaType = photo.contentType.toMediaType()
        val requestBody = bytes.toRequestBody(mediaType)
        // The multipart field is named file and carries photo.fileName as its filename.
        val part = MultipartBody.Part.createFormData("file", photo.fileName, requestBody)

        // The part and the target dir are passed to UploadApi.upload inside safeApiCall.
        return safeApiCall { api.upload(part, dir) }
    }

    /**
     * 清理 capture 创建的临时文件
     */
    fun cleanup(context: Context, photo: PhotoResult) {
        // A canceled PhotoResult is skipped without touching the disk.
        if (photo.canceled) return
        val uri = photo.localUri ?: return
        // The first candidate is the path capture would have used, cache/camera/<fileName>.
        val file = File(context.cacheDir, "camera/${photo.fileName}")
        if (file.exists()) {
            file.delete()
        } else {
            // Uri 可能是其他路径产生的
            val lastPath = uri.lastPathSegment
            // When no file matches fileName, the Uri's last path segment is tried instead. Both
            // candidates are resolved under cache/camera.
            if (lastPath != null) {
                val candidate = File(context.cacheDir, "camera/$lastPath")
                if (candidate.exists()) candidate.delete()
            }
        }
    }

    /**
     * This must equal the authority of the FileProvider declared in the manifest, and CropService
     * builds its Uris with the same string.
     */
    private fun fileProviderAuthority(): String =
        "org.pelsabex.tt.TTAppAndroid.fileprovider"

    /**
     * Returns null when the query yields no cursor, when the DISPLAY_NAME column is missing (index
     * -1), or when the cursor has no rows. use closes the cursor on every path, including the
     * early return.
     */
    private fun queryDisplayName(context: Context, uri: Uri): String? {
        val cursor: Cursor? = context.contentResolver.query(
            uri,
            arrayOf(OpenableColumns.DISPLAY_NAME),
            null, null, null
        )
        cursor?.use {
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex >= 0 && it.moveToFirst()) {
                return it.getString(nameIndex)
            }
        }
        return null
    }

    /**
     * Same lookup as queryDisplayName but for SIZE, with 0 as the not-found value.
     */
    private fun querySize(context: Context, uri: Uri): Long {
        val cursor: Cursor? = context.contentResolver.query(
            uri,
            arrayOf(OpenableColumns.SIZE),
            null, null, null
        )
        cursor?.use {
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            if (sizeIndex >= 0 && it.moveToFirst()) {
                return it.getLong(sizeIndex)
            }
        }
        return 0L
    }

    /**
     * Matches the extension case-insensitively. Any other name, including one with no extension,
     * maps to image/jpeg, which is in ALLOWED_CONTENT_TYPES.
     */
    private fun guessContentType(fileName: String): String {
        val lower = fileName.lowercase()
        return when {
            lower.endsWith(".png") -> "image/png"
            lower.endsWith(".webp") -> "image/webp"
            lower.endsWith(".gif") -> "image/gif"
            else -> "image/jpeg"
        }
    }
}
