package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

import com.google.gson.annotations.SerializedName

/**
 * 错题 AI 处理进度响应。
 */
data class MissedQuestionStatus(
    val aiStatus: AiStatus = AiStatus.PENDING,
    @SerializedName("aiErrorMsg") val aiErrorMsg: String? = null,
    val retryCount: Int = 0
)
