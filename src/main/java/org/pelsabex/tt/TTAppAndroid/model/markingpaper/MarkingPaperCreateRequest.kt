/*
 * Request body for creating a marking paper, where subject, grade and image list must all be
 * given.
 */
package org.pelsabex.tt.TTAppAndroid.model.markingpaper

data class MarkingPaperCreateRequest(
    val subject: String,
    val grade: String,
    val paperImages: List<String>
)
