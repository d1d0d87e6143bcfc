/*
 * Registers through the form the login screen links to, first with mismatched passwords and then
 * correctly. The SMS code and the captcha code are read from the server, and the grade is typed as
 * its option label.
 */
package org.pelsabex.tt.TTAppAndroid.ui.login

import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.newPhone
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.server
import org.pelsabex.tt.TTAppAndroid.shownCaptchaCode
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.robolectric.RobolectricTestRunner

/** J5: register from the login screen's link. */
@RunWith(RobolectricTestRunner::class)
class RegisterFragmentTest {

    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun registerLandsLoggedInAfterMismatchError() {
        val phone = newPhone()
        val activity = launchApp()
        // Lets the login screen's captcha finish loading first, so the code read on the register
        // screen is the one issued for it.
        activity.shownCaptchaCode()
        activity.findViewById<View>(R.id.tv_register_link).performClick()
        idleUntil("the register screen") { activity.screen == R.id.nav_register }
        val captcha = activity.shownCaptchaCode()
        activity.type(R.id.et_phone, phone)
        activity.findViewById<View>(R.id.btn_send_code).performClick()
        // Waits until the server has recorded a code for this phone.
        idleUntil("the SMS code") { server.lastSmsCode(phone) != null }
        activity.type(R.id.et_sms_code, server.lastSmsCode(phone)!!)
        activity.type(R.id.et_password, "pass1234")
        activity.type(R.id.et_confirm_password, "pass4321")
        // The grade field takes the option's label text in the activity's locale.
        activity.type(R.id.et_grade, Grades.ALL[7].optionLabel(activity))
        activity.type(R.id.et_captcha, captcha)
        activity.findViewById<View>(R.id.btn_register).performClick()
        // The mismatch shows on the confirm field right after the click, with no network wait in
        // between.
        assertEquals(activity.getString(R.string.error_password_mismatch),
            activity.findViewById<TextInputLayout>(R.id.til_confirm_password).error)
        // The same captcha and SMS code are reused for the corrected attempt.
        activity.type(R.id.et_confirm_password, "pass1234")
        activity.findViewById<View>(R.id.btn_register).performClick()
        idleUntil("the learning centre") { activity.screen == R.id.nav_learning_center }
        assertEquals(phone, app.container.tokenManager.getUsername())
    }
}
