/*
 * One marking paper with its subject, grade, image list, marking result, AI state, error message,
 * retry count and creation time; only id is required, and the status defaults to PENDING.
 */
package org.pelsabex.tt.TTAppAndroid.model.markingpaper

import com.google.gson.annotations.SerializedName

data class MarkingPaper(
    val id: Long,
    val subject: String? = null,
    val grade: String? = null,
    val paperImages: List<String>? = null,
    val markingResult: MarkingResult? = null,
    val aiStatus: MarkingAiStatus = MarkingAiStatus.PENDING,
    @SerializedName("aiErrorMsg") val aiErrorMsg: String? = null,
    val retryCount: Int? = null,
    val createTime: String? = null
)
