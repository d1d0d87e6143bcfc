package org.pelsabex.tt.TTAppAndroid.model.questiongenerator

/** 出题任务句柄。每个字段都有默认值，没有 status 的响应读作 PROCESSING。 */
data class QuestionGeneratorTask(
    val sourceId: Long = 0,
    val status: QuestionGeneratorStatus = QuestionGeneratorStatus.PROCESSING
)
