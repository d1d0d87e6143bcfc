/*
 * Carries SMS login fields, with grantType defaulting to "sms".
 */
package org.pelsabex.tt.TTAppAndroid.model

data class SmsLoginRequest(
    val grantType: String = "sms",
    val phoneNumber: String,
    val smsCode: String,
    val code: String,
    val uuid: String,
)
