/*
 * Turns a Base64 PNG data URI, or bare Base64 text, into a Bitmap and returns null for blank or
 * undecodable input.
 */
package org.pelsabex.tt.TTAppAndroid.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object ImageUtils {
    private const val DATA_IMAGE_PREFIX = "data:image/png;base64,"
    fun decodeBase64Image(img: String?): Bitmap? {
        if (img.isNullOrBlank()) return null
        return try {
            // Without the exact PNG prefix the whole string is kept, so a
            // "data:image/jpeg;base64," header reaches the decoder and fails.
            val pure = img.substringAfter(DATA_IMAGE_PREFIX, img)
            val bytes = Base64.decode(pure, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            null
        }
    }
}
