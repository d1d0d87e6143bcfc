package org.pelsabex.tt.TTAppAndroid.model.questiongenerator

import org.pelsabex.tt.TTAppAndroid.model.KnowledgePointRef

/**
 * 知识点引用（出题结果用）
 */
data class QuestionGeneratorKpRef(
    override val id: Long,
    override val name: String = ""
) : KnowledgePointRef
