package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

/**
 * 批量操作请求
 * @property ids 错题ID列表
 * @property action 操作类型
 * @property masteryLevel 掌握程度(可选，取值：UNMASTERED=未掌握,PARTIAL=部分掌握,MASTERED=已掌握)
 */
data class BatchOperationRequest(
    val ids: List<Long>,
    val action: String,
    val masteryLevel: MasteryLevel? = null
)
