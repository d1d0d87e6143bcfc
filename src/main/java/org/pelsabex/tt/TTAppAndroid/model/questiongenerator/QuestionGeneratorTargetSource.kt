/*
 * Where a target question came from; BANK is the target's default.
 */
package org.pelsabex.tt.TTAppAndroid.model.questiongenerator

/** 目标题的来源 */
enum class QuestionGeneratorTargetSource {
    BANK,
    USER_BANK,
    AI_GENERATED
}
