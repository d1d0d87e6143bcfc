/*
 * Walks the SMS login: sending a code, the resend countdown, a wrong code and then the right one.
 * Captcha codes are looked up by the uuid held in the login screen's LoginViewModel, not by the
 * server's last code. The main looper's clock is advanced by hand to run through the countdown.
 */
package org.pelsabex.tt.TTAppAndroid.ui.login

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.latestToast
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.newPhone
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.server
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J4: SMS login with the send-code countdown; a wrong SMS code shows the app's message. */
@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {

    /**
     * Takes the first child of the NavHostFragment as the login fragment and returns null until
     * its state holds a captcha uuid. It reads the screen's own LoginViewModel only where that
     * ViewModel is scoped to the fragment.
     */
    private fun MainActivity.shownCaptcha(): String? {
        val login = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!
            .childFragmentManager.fragments.first()
        return ViewModelProvider(login)[LoginViewModel::class.java].uiState.value?.captchaUuid?.let { server.captchaCode(it) }
    }

    @Test
    fun smsLoginOpensLearningCentre() {
        val phone = newPhone()
        val activity = launchApp { it.shownCaptcha() != null }
        fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
        fun click(id: Int) = activity.findViewById<View>(id).performClick()
        click(R.id.btn_toggle_sms)
        assertTrue(activity.findViewById<View>(R.id.sms_form).isShown)
        type(R.id.et_phone, phone)
        val send = activity.findViewById<Button>(R.id.btn_send_code)
        send.performClick()
        // Waits until the code exists and the button has turned disabled, which marks the start of
        // the countdown.
        idleUntil("the SMS code") { server.lastSmsCode(phone) != null && !send.isEnabled }
        assertEquals(activity.getString(R.string.sms_resend_countdown, 60), send.text.toString())
        // Runs 61 seconds of posted work, one second past the 60-second countdown, so its last
        // step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(activity.getString(R.string.sms_get_code), send.text.toString())
        assertTrue(send.isEnabled)

        val code = server.lastSmsCode(phone)!!
        // Adds one and keeps six digits, for example 999999 gives 000000, so the code always
        // differs from the real one.
        type(R.id.et_sms_code, ((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        type(R.id.et_captcha, activity.shownCaptcha()!!)
        click(R.id.btn_sms_login)
        idleUntil("the error") { latestToast() != null }
        assertEquals(activity.getString(R.string.message_error_smsCodeIncorrect), latestToast())

        // Tapping the image asks for a fresh captcha before the second attempt.
        click(R.id.iv_captcha)
        idleUntil("a new captcha") { activity.shownCaptcha() != null }
        // The real code from the earlier send is used.
        type(R.id.et_sms_code, code)
        type(R.id.et_captcha, activity.shownCaptcha()!!)
        click(R.id.btn_sms_login)
        idleUntil("login") { activity.screen == R.id.nav_learning_center }
        assertEquals(phone, app.container.tokenManager.getUsername())
    }
}
