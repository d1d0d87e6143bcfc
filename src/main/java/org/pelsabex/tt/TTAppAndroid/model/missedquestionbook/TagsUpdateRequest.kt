package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

/** 标签更新请求 */
data class TagsUpdateRequest(
    val tags: List<String>
)
