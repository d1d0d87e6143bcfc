package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

import com.google.gson.annotations.SerializedName

// ── 分页 ──

data class MissedQuestionPage(
    @SerializedName("records") val list: List<MissedQuestion> = emptyList(),
    val total: Long = 0,
    val current: Long = 1,
    val size: Long = 20
)
