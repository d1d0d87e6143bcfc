package org.pelsabex.tt.TTAppAndroid.model

import com.google.gson.annotations.SerializedName

/** Captcha response from the backend */
data class CaptchaResponse(
    @SerializedName("captchaEnabled")
    val captchaEnabled: Boolean = false,
    val uuid: String? = null,
    val img: String? = null
)
