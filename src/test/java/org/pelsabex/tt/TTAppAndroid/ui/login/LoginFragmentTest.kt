/*
 * Logs in with a password and the image captcha. The captcha code is taken from the server once
 * the screen's image has loaded. Each test first removes the token that registerUser saved, so
 * that the app starts on login.
 */
package org.pelsabex.tt.TTAppAndroid.ui.login

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.latestToast
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.server
import org.pelsabex.tt.TTAppAndroid.shownCaptchaCode
import org.robolectric.RobolectricTestRunner

/** J3: password login with the image captcha. */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {

    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun passwordLoginOpensLearningCentre() {
        // The account exists on the server, and the next line drops the token registering saved.
        val phone = registerUser(password = "pass1234")
        app.container.tokenManager.clearToken()
        val activity = launchApp()
        activity.type(R.id.et_username, phone)
        activity.type(R.id.et_password, "pass1234")
        // Waits for the captcha image, then uses the code the server last issued.
        activity.type(R.id.et_captcha, activity.shownCaptchaCode())
        activity.findViewById<android.view.View>(R.id.btn_login).performClick()
        idleUntil("login") { activity.screen == R.id.nav_learning_center }
        // After login the phone number is stored as the username.
        assertEquals(phone, app.container.tokenManager.getUsername())
    }

    @Test
    fun wrongCaptchaShowsMessageAndNewCaptcha() {
        val phone = registerUser(password = "pass1234")
        app.container.tokenManager.clearToken()
        val activity = launchApp()
        // Kept so that the replacement captcha can be told apart from this one.
        val first = activity.shownCaptchaCode()
        activity.type(R.id.et_username, phone)
        activity.type(R.id.et_password, "pass1234")
        activity.type(R.id.et_captcha, "zzzz")
        activity.findViewById<android.view.View>(R.id.btn_login).performClick()
        // The failure is reported as a toast, so the test waits for one to appear.
        idleUntil("the error") { latestToast() != null }
        assertEquals(activity.getString(R.string.message_error_captchaIncorrect), latestToast())
        // After the failure, the server has issued a different captcha code.
        idleUntil("a new captcha") { server.lastCaptchaCode() != first }
        assertEquals(R.id.nav_login, activity.screen)
    }
}
