package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

/**
 * 部分更新字段集合。
 */
data class MissedQuestionUpdateRequest(
    val questionText: String? = null,
    val errorCause: String? = null,
    val difficulty: String? = null,
    val solutionProcess: String? = null,
    val solutionApproach: String? = null,
    val answerImages: List<String>? = null
)
