/*
 * Drives MainActivity under Robolectric to check that a theme or language chosen on the login
 * screen or in the profile is saved and pushed into AppCompatDelegate. It also checks that
 * app.onCreate restores the saved choice over whatever the delegate holds. Both tests change
 * process-wide AppCompatDelegate state, which reset puts back after each test. choose opens a
 * picker from a profile button, taps a list row, and waits for the profile before the caller
 * checks the result.
 */
package org.pelsabex.tt.TTAppAndroid.util

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.openDrawerItem
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** J8 theme and J9 language: chosen on the login screen and in the profile, kept and applied at start. */
@RunWith(RobolectricTestRunner::class)
class ThemeLanguageTest {

    /**
     * Without this reset, a later test would inherit the light mode or zh-CN locale these tests
     * leave set.
     */
    @After
    fun reset() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    private fun login(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * After registerUser the app starts on the learning centre, and the profile is reached through
     * the drawer.
     */
    private fun profile(): ActivityController<MainActivity> {
        registerUser()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil("the learning centre") { c.get().screen == R.id.nav_learning_center }
        c.get().openDrawerItem(R.id.nav_profile)
        idleUntil("the profile") { c.get().screen == R.id.nav_profile }
        return c
    }

    private fun choose(c: ActivityController<MainActivity>, button: Int, index: Int) {
        c.get().findViewById<View>(button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
        idleUntil("the profile again") { c.get().screen == R.id.nav_profile }
    }

    private fun assertTheme(saved: String, nightMode: Int) {
        assertEquals(saved, ThemeManager.getSavedTheme(app))
        assertEquals(nightMode, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun themeIsKeptAndAppliedAtStart() {
        val login = login()
        login.get().findViewById<View>(R.id.btn_theme_toggle).performClick()
        idleUntil("the dark screen") { ThemeManager.isDark(login.get()) }
        assertTheme("dark", AppCompatDelegate.MODE_NIGHT_YES)

        val profile = profile()
        // In the theme picker, row 2 is the system setting and row 0 is light, as the assertions
        // show.
        choose(profile, R.id.btn_theme, 2)
        assertTheme("system", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        choose(profile, R.id.btn_theme, 0)
        assertTheme("light", AppCompatDelegate.MODE_NIGHT_NO)

        // The delegate is forced to dark by hand, so only app.onCreate reading the saved light
        // theme can bring back MODE_NIGHT_NO.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    private fun assertLanguage(tag: String, c: ActivityController<MainActivity>, view: Int, text: String) {
        assertEquals(tag, LocaleManager.getSavedTag(app))
        val locale = AppCompatDelegate.getApplicationLocales()[0]!!
        assertEquals(tag, locale.toLanguageTag())
        // Resources are picked by qualifiers, so the delegate's locale is turned into one (zh-TW
        // gives +zh-rTW) and the activity is recreated before its text is read.
        RuntimeEnvironment.setQualifiers("+${locale.language}-r${locale.country}")
        c.recreate()
        assertEquals(text, c.get().findViewById<TextView>(view).text.toString())
    }

    @Test
    fun languageIsKeptAndAppliedAtStart() {
        val login = login()
        login.get().findViewById<View>(R.id.btn_lang_toggle).performClick()
        // Menu item id 2 in the language popup is the zh-TW choice, as the next assertion checks.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(2, 0)
        assertLanguage("zh-TW", login, R.id.btn_login, "登入")

        val profile = profile()
        // In the profile's language list, row 1 is en-US and row 0 is zh-CN.
        choose(profile, R.id.btn_language, 1)
        assertLanguage("en-US", profile, R.id.btn_logout, "Log out")
        choose(profile, R.id.btn_language, 0)
        assertLanguage("zh-CN", profile, R.id.btn_logout, "退出登录")

        // With the delegate's locales emptied, app.onCreate must restore the saved zh-CN tag.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        app.onCreate()
        assertEquals("zh-CN", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }
}
