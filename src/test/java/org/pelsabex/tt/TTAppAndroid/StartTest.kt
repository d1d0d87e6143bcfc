/*
 * Checks the start decision in three cases: no token, a token the server accepts, and a token it
 * rejects. The wait condition given to launchApp serves as the assertion, and it times out after
 * the default 10 seconds.
 */
package org.pelsabex.tt.TTAppAndroid

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: the start decides between login and the learning centre from the saved token. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun loggedOutStartsOnLogin() {
        assertEquals(R.id.nav_login, launchApp().screen)
    }

    @Test
    fun savedValidTokenOpensLearningCentre() {
        registerUser()
        launchApp { it.screen == R.id.nav_learning_center }
    }

    @Test
    fun rejectedTokenIsClearedBackToLogin() {
        // The server rejects this token. The test therefore waits for the app to clear it, then
        // checks the login screen and that the username is gone too.
        app.container.tokenManager.saveToken("not-a-token", newPhone())
        val activity = launchApp { app.container.tokenManager.getToken() == null }
        assertEquals(R.id.nav_login, activity.screen)
        assertNull(app.container.tokenManager.getUsername())
    }
}
