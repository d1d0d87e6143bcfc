package org.pelsabex.tt.TTAppAndroid.util

import com.google.android.material.textfield.TextInputLayout

/**
 * Client-side checks of the login form fields, and phone masking for display.
 */
object Validators {

    /** Mainland China mobile number: 11 digits, "1" then 3-9. */
    private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")

    /** SMS verification code: 6 digits. */
    private val SMS_CODE_REGEX = Regex("^\\d{6}$")

    fun isPhoneValid(phone: String): Boolean = PHONE_REGEX.matches(phone)

    fun isSmsCodeValid(code: String): Boolean = SMS_CODE_REGEX.matches(code)

    /**
     * Keeps the first 3 and last 4 digits, e.g. 13812341234 -> 138****1234. Null gives an empty
     * string; a value shorter than 7 characters is returned unchanged.
     */
    fun maskPhone(phone: String?): String {
        if (phone == null) return ""
        if (phone.length < 7) return phone
        return phone.take(3) + "****" + phone.takeLast(4)
    }
}

/** Shows [errorRes] on the field, or clears its error when null; true when there is no error. */
fun TextInputLayout.showError(errorRes: Int?): Boolean {
    error = errorRes?.let { context.getString(it) }
    return errorRes == null
}
