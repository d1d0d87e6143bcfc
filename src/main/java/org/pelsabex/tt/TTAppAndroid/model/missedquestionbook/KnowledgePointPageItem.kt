package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

/** 知识点分页中的一项。id 为字符串，JSON 数字也由 Gson 转成字符串。 */
data class KnowledgePointPageItem(
    val id: String,
    val name: String = ""
)
