/*
 * One page of marking papers read from the records key, with total count, page number and page
 * size; when absent these default to an empty list, zero, page 1 and size 20.
 */
package org.pelsabex.tt.TTAppAndroid.model.markingpaper

import com.google.gson.annotations.SerializedName

data class MarkingPaperPage(
    @SerializedName("records") val list: List<MarkingPaper> = emptyList(),
    val total: Long = 0,
    val current: Long = 1,
    val size: Long = 20
)
