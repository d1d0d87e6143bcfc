package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

import org.pelsabex.tt.TTAppAndroid.model.KnowledgePointRef

/** 关联知识点（仅含 id + name）。实现 [KnowledgePointRef]。 */
data class MissedQuestionKpRef(
    override val id: Long,
    override val name: String = ""
) : KnowledgePointRef
