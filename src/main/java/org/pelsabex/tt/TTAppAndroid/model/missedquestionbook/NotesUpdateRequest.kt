package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

/** 备注更新请求 */
data class NotesUpdateRequest(
    val notes: String
)
