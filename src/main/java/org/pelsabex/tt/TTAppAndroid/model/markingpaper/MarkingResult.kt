package org.pelsabex.tt.TTAppAndroid.model.markingpaper

/** 批改结果 */
data class MarkingResult(
    val status: Int? = null,
    val message: String? = null,
    val result: String? = null,
    val questions: List<MarkingQuestion>? = null
)
