package org.pelsabex.tt.TTAppAndroid.model

/** Change password request */
data class ChangePasswordRequest(
    val oldPassword: String,
    val newPassword: String,
    val confirmPassword: String = "",
    val smsCode: String = "",
    val code: String = "",
    val uuid: String = ""
)
