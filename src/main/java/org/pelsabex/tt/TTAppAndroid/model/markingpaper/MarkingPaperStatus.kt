/*
 * AI marking state of one paper with its error message and retry count; the status is PENDING
 * unless given.
 */
package org.pelsabex.tt.TTAppAndroid.model.markingpaper

import com.google.gson.annotations.SerializedName

data class MarkingPaperStatus(
    val aiStatus: MarkingAiStatus = MarkingAiStatus.PENDING,
    @SerializedName("aiErrorMsg") val aiErrorMsg: String? = null,
    val retryCount: Int? = null
)
