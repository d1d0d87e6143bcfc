package org.pelsabex.tt.TTAppAndroid.model.questiongenerator

/** 出题任务句柄 */
data class QuestionGeneratorTask(
    val sourceId: Long,
    val status: QuestionGeneratorStatus = QuestionGeneratorStatus.PROCESSING
)
