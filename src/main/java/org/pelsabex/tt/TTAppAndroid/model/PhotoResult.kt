package org.pelsabex.tt.TTAppAndroid.model

import android.net.Uri

/**
 * 照片选择结果
 * @param localUri 本地 URI
 * @param fileName 文件名
 * @param size 文件大小（字节）
 * @param contentType MIME 类型
 * @param canceled 是否被用户取消
 */
data class PhotoResult(
    val localUri: Uri?,
    val fileName: String,
    val size: Long,
    val contentType: String,
    val canceled: Boolean
) {
    companion object {
        /**
         * Check canceled rather than relying on the null URI, empty strings or zero size.
         */
        fun canceled() = PhotoResult(null, "", 0L, "", true)
        /**
         * A picked photo always has a non-null URI.
         */
        fun of(localUri: Uri, fileName: String, size: Long, contentType: String) =
            PhotoResult(localUri, fileName, size, contentType, false)
    }
}
