/*
 * Simulates WeChat's OAuth answer reaching the app. The test sets WechatAuthManager's pending
 * state by reflection, sends a SendAuth response through the SDK's MMessageActV2 channel, and runs
 * the WXEntryActivity that the channel starts. It first binds a WeChat identity from the profile,
 * then logs out. It checks that an unbound code is refused with a toast, while the bound code
 * signs in.
 */
package org.pelsabex.tt.TTAppAndroid.wxapi

import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.openDrawerItem
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.latestToast
import org.pelsabex.tt.TTAppAndroid.newPhone
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** J6: WeChat's answer (SDK channel; state set as sendAuth would) via WXEntryActivity binds on the profile, then logs in. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    private fun weChatAnswers(screen: ActivityController<MainActivity>, code: String) {
        val state = UUID.randomUUID().toString()
        // The state goes straight into the static pendingState (set with a null receiver), as
        // sendAuth would, and the response below carries the same value.
        WechatAuthManager::class.java.getDeclaredField("pendingState").apply { isAccessible = true }.set(null, state)
        val extras = Bundle().also { SendAuth.Resp().apply { this.code = code; this.state = state }.toBundle(it) }
        extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        // MainActivity is paused while the relay activity runs and resumed afterwards, as when
        // WeChat hands control back.
        screen.pause()
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            bundle = extras
        })
        // The channel only starts an intent, so the test builds WXEntryActivity from that intent.
        // create alone must pass the result on and finish the activity.
        val relay = Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
        assertTrue(relay.isFinishing)
        screen.resume()
    }

    /**
     * Starts MainActivity and idles until settled reports the expected screen.
     */
    private fun launch(settled: (MainActivity) -> Boolean): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { c -> idleUntil("the screen") { settled(c.get()) } }

    @Test
    fun boundWechatLogsIn() {
        registerUser()
        val profile = launch { it.screen == R.id.nav_learning_center }
        profile.get().openDrawerItem(R.id.nav_profile)
        idleUntil("the profile") { profile.get().screen == R.id.nav_profile }
        val wechatId = "wx-" + newPhone()
        // The test server keys WeChat bindings by this code, so a new code per run cannot clash
        // with an earlier binding to another user.
        weChatAnswers(profile, wechatId)
        idleUntil("the binding") { latestToast() == app.getString(R.string.profile_bind_wechat_success) }
        // Logging out through the repository rather than the UI makes the next launch start on the
        // login screen.
        runBlocking { app.container.authRepository.logout() }

        val login = launch { it.screen == R.id.nav_login }
        weChatAnswers(login, "wx-unbound-" + newPhone())
        // Waits for any toast other than the bind success left from before, then checks that it is
        // the unbound-account message.
        idleUntil("the refusal") { latestToast() != app.getString(R.string.profile_bind_wechat_success) }
        assertEquals(app.getString(R.string.message_error_wechatUnboundUsePhoneLogin), latestToast())
        // The code bound earlier now signs in and lands on the learning centre.
        weChatAnswers(login, wechatId)
        idleUntil("WeChat login") { login.get().screen == R.id.nav_learning_center }
    }
}
