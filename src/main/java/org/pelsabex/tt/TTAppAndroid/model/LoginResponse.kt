/*
 * Holds the token Gson reads from access_token, which may be null.
 */
package org.pelsabex.tt.TTAppAndroid.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("access_token") val accessToken: String?,
)
