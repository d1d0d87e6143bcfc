package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

/**
 * 错题创建响应
 */
data class MissedQuestionCreateResult(
    val id: Long,
    val aiStatus: AiStatus = AiStatus.PENDING
)
