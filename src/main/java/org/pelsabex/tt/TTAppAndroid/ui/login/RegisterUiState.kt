/*
 * Holds the register screen's captcha image and uuid, whether a captcha is used, loading and a
 * countdown.
 */
package org.pelsabex.tt.TTAppAndroid.ui.login

import android.graphics.Bitmap

data class RegisterUiState(
    val captchaImage: Bitmap? = null,
    val captchaUuid: String? = null,
    val captchaEnabled: Boolean = true,
    val isLoading: Boolean = false,
    val countdown: Int = 0
)
