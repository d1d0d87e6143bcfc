/*
 * Reply to creating a paper, giving its new id and an AI status that defaults to PENDING.
 */
package org.pelsabex.tt.TTAppAndroid.model.markingpaper

data class MarkingPaperCreateResult(
    val id: Long,
    val aiStatus: MarkingAiStatus = MarkingAiStatus.PENDING
)
