/*
 * Holds a social sign-in payload; only socialCode and socialState must be supplied by callers.
 */
package org.pelsabex.tt.TTAppAndroid.model

data class SocialLoginRequest(
    val clientId: String = "app",
    val grantType: String = "social",
    val source: String = "wechat_app",
    val socialCode: String,
    val socialState: String
)
