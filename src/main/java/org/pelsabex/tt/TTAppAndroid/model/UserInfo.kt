/*
 * Holds user profile data; every field is nullable and none has a default.
 */
package org.pelsabex.tt.TTAppAndroid.model

data class UserInfo(
    val userId: Long?,
    val userName: String?,
    val nickName: String?,
    val phoneNumber: String?,
    val email: String?,
    val birthDate: String?,
    val grade: String?
)
