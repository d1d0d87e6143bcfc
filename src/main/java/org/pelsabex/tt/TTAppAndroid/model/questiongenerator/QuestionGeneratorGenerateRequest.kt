/*
 * Request body for a generation run; sourceType falls back to MISSED_QUESTION when no value is
 * given.
 */
package org.pelsabex.tt.TTAppAndroid.model.questiongenerator

/**
 * 出题请求体
 */
data class QuestionGeneratorGenerateRequest(
    val sourceId: Long,
    val sourceType: String = SOURCE_TYPE_MISSED_QUESTION
) {
    companion object {
        const val SOURCE_TYPE_MISSED_QUESTION = "MISSED_QUESTION"
    }
}
