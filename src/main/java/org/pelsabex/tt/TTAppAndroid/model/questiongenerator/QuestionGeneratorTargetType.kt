/*
 * Question bank a target belongs to; a target's targetType is null when absent.
 */
package org.pelsabex.tt.TTAppAndroid.model.questiongenerator

/**
 * 目标题归属的题库类型
 */
enum class QuestionGeneratorTargetType {
    QUESTION_BANK,
    MISSED_QUESTION_BANK
}
