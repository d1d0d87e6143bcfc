/*
 * Immutable snapshot of the profile edit screen: editable fields, captcha image and uuid, and a
 * loading flag.
 */
package org.pelsabex.tt.TTAppAndroid.ui.user

import android.graphics.Bitmap

data class ProfileEditUiState(
    val nickName: String = "",
    val email: String = "",
    val birthDate: String = "",
    val grade: String = "",
    val captchaImage: Bitmap? = null,
    val captchaUuid: String? = null,
    val captchaEnabled: Boolean = true,
    val isLoading: Boolean = false
)
