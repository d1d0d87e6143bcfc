/*
 * Carries password login credentials, with grantType defaulting to "password".
 */
package org.pelsabex.tt.TTAppAndroid.model

data class LoginRequest(
    val grantType: String = "password",
    val phoneNumber: String,
    val password: String,
    val code: String,
    val uuid: String,
)
