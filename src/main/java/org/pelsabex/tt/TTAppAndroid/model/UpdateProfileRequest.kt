/*
 * Carries profile edits with nullable fields; code and uuid have defaults, so callers may omit
 * them.
 */
package org.pelsabex.tt.TTAppAndroid.model

data class UpdateProfileRequest(
    val nickName: String?,
    val email: String?,
    val birthDate: String?,
    val grade: String?,
    val code: String = "",
    val uuid: String = ""
)
