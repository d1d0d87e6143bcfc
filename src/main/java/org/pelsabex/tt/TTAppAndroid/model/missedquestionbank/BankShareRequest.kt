package org.pelsabex.tt.TTAppAndroid.model.missedquestionbank

/** 分享原题请求体 */
data class BankShareRequest(
    val originalId: Long,
    /** 是否匿名发布，默认 false。 */
    val isAnonymous: Boolean = false,
)
