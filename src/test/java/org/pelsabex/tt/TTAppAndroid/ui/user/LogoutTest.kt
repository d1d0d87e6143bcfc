/*
 * Registers a user, logs out through the profile screen's confirm dialog, and checks that the
 * token manager no longer holds a token. The old token is then put back and a user-info call is
 * made. The call must come back as a 401 unauthorized error, after which the token manager must be
 * empty again.
 */
package org.pelsabex.tt.TTAppAndroid.ui.user

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.openDrawerItem
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J7: logout from the profile; the server then refuses the old token and AuthInterceptor drops it. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    @Test
    fun logoutReturnsToLoginAndRevokesToken() {
        registerUser()
        val tokens = app.container.tokenManager
        // The old token is kept so it can be replayed after the logout.
        val oldToken = tokens.getToken()!!
        val activity = launchApp { it.screen == R.id.nav_learning_center }
        activity.openDrawerItem(R.id.nav_profile)
        idleUntil("the profile") { activity.screen == R.id.nav_profile }
        activity.findViewById<View>(R.id.btn_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("the login screen") { activity.screen == R.id.nav_login }
        assertNull(tokens.getToken())

        // Stores the logged-out token again so that the next request carries it.
        tokens.saveToken(oldToken)
        val refused = runBlocking { app.container.userRepository.getUserInfo() }
        assertEquals(Resource.Error(code = 401, messageRes = R.string.error_unauthorized), refused)
        // The refused request must leave no token behind.
        assertNull(tokens.getToken())
    }
}
