/*
 * Crop area as image fractions; isValid checks bounds and nonzero size.
 */
package org.pelsabex.tt.TTAppAndroid.model

/** Crop rectangle in normalized coordinates (0.0–1.0) */
data class CropRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
) {
    /**
     * Equal edges, such as left and right both 0.5, fail.
     */
    fun isValid(): Boolean =
        left >= 0f && top >= 0f && right <= 1f && bottom <= 1f &&
        right > left && bottom > top

    companion object {
        fun full() = CropRect(0f, 0f, 1f, 1f)
    }
}
