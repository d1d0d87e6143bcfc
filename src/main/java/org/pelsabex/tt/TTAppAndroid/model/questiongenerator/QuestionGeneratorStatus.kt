/*
 * Run states shared by the result and task models; both default to PROCESSING.
 */
package org.pelsabex.tt.TTAppAndroid.model.questiongenerator

/** 出题运行状态 */
enum class QuestionGeneratorStatus {
    PROCESSING,
    COMPLETED,
    PARTIAL_AI_FAILED,
    FAILED
}
