/*
 * Carries registration fields, where grade is the only nullable one.
 */
package org.pelsabex.tt.TTAppAndroid.model

data class RegisterRequest(
    val phoneNumber: String,
    val password: String,
    val grade: String?,
    val smsCode: String,
    val code: String,
    val uuid: String,
)
