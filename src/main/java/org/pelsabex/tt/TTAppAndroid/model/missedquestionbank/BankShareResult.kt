package org.pelsabex.tt.TTAppAndroid.model.missedquestionbank

/** 分享原题响应 */
data class BankShareResult(
    val id: Long,
    val status: String? = null,
    val markdownUrl: String? = null,
    val htmlUrl: String? = null,
)
