/*
 * Robolectric tests for viewing the profile, editing the nickname and changing the password, all
 * driven through MainActivity. openProfile waits until the masked phone number is shown, which
 * marks the profile as loaded. changePassword handles both kinds of user: when old is null, the
 * old password field must stay hidden. It first submits a confirmation that does not match to
 * check the validation error, then submits the correct one. Each result is then checked by logging
 * in through AuthRepository with a fresh captcha read from the test server.
 */
package org.pelsabex.tt.TTAppAndroid.ui.user

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.click
import org.pelsabex.tt.TTAppAndroid.openDrawerItem
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.model.LoginRequest
import org.pelsabex.tt.TTAppAndroid.model.SmsLoginRequest
import org.pelsabex.tt.TTAppAndroid.newPhone
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.server
import org.pelsabex.tt.TTAppAndroid.shownCaptchaCode
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.pelsabex.tt.TTAppAndroid.util.Validators
import org.robolectric.RobolectricTestRunner

/** J10 view profile, J11 edit profile, J12 change password. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Returns null rather than throwing when the view is not on screen.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()
    private fun MainActivity.error(id: Int) = findViewById<TextInputLayout>(id).error

    private fun openProfile(phone: String): MainActivity {
        val activity = launchApp { it.screen == R.id.nav_learning_center }
        activity.openDrawerItem(R.id.nav_profile)
        // The masked phone number appearing shows that the profile data has loaded.
        idleUntil("the profile") { activity.text(R.id.tv_phone) == Validators.maskPhone(phone) }
        return activity
    }

    /** A password login through the app's AuthRepository, with a fresh captcha. */
    private fun login(phone: String, password: String) = runBlocking {
        val auth = app.container.authRepository
        val uuid = (auth.getCaptcha() as Resource.Success).data.uuid!!
        auth.login(LoginRequest(phoneNumber = phone, password = password, code = server.captchaCode(uuid)!!, uuid = uuid))
    }

    private fun changePassword(activity: MainActivity, old: String?, new: String) {
        activity.click(R.id.btn_change_password)
        // The old password field must be shown only when an old password is given, which tells a
        // password user from an SMS-only user.
        idleUntil("the old password field") {
            activity.screen == R.id.nav_change_password &&
                activity.findViewById<View>(R.id.til_old_password).isShown == (old != null)
        }
        old?.let { activity.type(R.id.et_old_password, it) }
        activity.type(R.id.et_new_password, new)
        // A confirmation that differs by one character must be rejected with the mismatch error
        // before the correct one is typed.
        activity.type(R.id.et_confirm_new_password, new + "x")
        activity.click(R.id.btn_submit)
        assertEquals(activity.getString(R.string.error_password_mismatch), activity.error(R.id.til_confirm_new_password))
        activity.type(R.id.et_confirm_new_password, new)
        activity.click(R.id.btn_submit)
        idleUntil("back on the profile") { activity.screen == R.id.nav_profile }
    }

    @Test
    fun profileShowsNicknameMaskedPhoneAndGrade() {
        val phone = registerUser()
        val activity = openProfile(phone)
        // A newly registered user's nickname is the phone number itself.
        assertEquals(phone, activity.text(R.id.tv_nickname))
        assertEquals(Grades.labelOf("G8", activity), activity.text(R.id.tv_grade))
    }

    @Test
    fun editNicknameShowsOnProfile() {
        val activity = openProfile(registerUser())
        activity.click(R.id.btn_edit_profile)
        idleUntil("the edit form") {
            activity.screen == R.id.nav_profile_edit && activity.text(R.id.et_nickname)!!.isNotEmpty() }
        // An empty nickname must be rejected before any captcha is needed.
        activity.type(R.id.et_nickname, "")
        activity.click(R.id.btn_submit)
        assertEquals(activity.getString(R.string.error_nickname_required), activity.error(R.id.til_nickname))
        activity.type(R.id.et_nickname, "Newname")
        // The captcha code is read from what the edit screen shows.
        activity.type(R.id.et_captcha, activity.shownCaptchaCode())
        activity.click(R.id.btn_submit)
        idleUntil("the new nickname") { activity.screen == R.id.nav_profile && activity.text(R.id.tv_nickname) == "Newname" }
    }

    @Test
    fun changedPasswordLogsInAndOldIsRefused() {
        val phone = registerUser(password = "old12345")
        changePassword(openProfile(phone), "old12345", "new12345")
        assertTrue(login(phone, "new12345") is Resource.Success)
        // Once the password has changed, the old one must be refused.
        assertTrue(login(phone, "old12345") is Resource.Error)
    }

    @Test
    fun smsUserSetsPasswordWithoutOldOne() {
        val phone = newPhone()
        runBlocking {
            val auth = app.container.authRepository
            val uuid = (auth.getCaptcha() as Resource.Success).data.uuid!!
            auth.sendSmsCode(phone)
            // Logs in with the SMS code the test server last sent to this phone, so the account
            // has no password yet.
            auth.smsLogin(SmsLoginRequest(phoneNumber = phone, smsCode = server.lastSmsCode(phone)!!,
                code = server.captchaCode(uuid)!!, uuid = uuid))
        }
        // Passing null expects no old-password field, since this user has never set a password.
        changePassword(openProfile(phone), null, "new12345")
        assertTrue(login(phone, "new12345") is Resource.Success)
    }
}
