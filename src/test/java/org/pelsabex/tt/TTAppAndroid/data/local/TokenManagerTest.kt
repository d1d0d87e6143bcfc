/*
 * Moves TokenManager's saved login time back by hand and checks where the line between logged in
 * and expired falls. It writes straight into the encrypted preferences, so the back-dating only
 * counts where TokenManager reads login_time from the same auth_prefs file.
 */
package org.pelsabex.tt.TTAppAndroid.data.local

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.app
import org.robolectric.RobolectricTestRunner

/** TokenManager's 30-day expiry: an older login no longer counts as logged in (J1's start rests on it). */
@RunWith(RobolectricTestRunner::class)
class TokenManagerTest {

    /**
     * 86_400_000 ms is one day, so 29 puts the login just inside the limit and 31 just past it.
     * commit writes synchronously before the following check.
     */
    private fun loggedInDaysAgo(days: Long) {
        val key = MasterKey.Builder(app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        EncryptedSharedPreferences.create(app, "auth_prefs", key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
            .edit().putLong("login_time", System.currentTimeMillis() - days * 86_400_000).commit()
    }

    @Test
    fun tokenExpiresAfterThirtyDays() {
        val tokens = app.container.tokenManager
        // saveToken runs first so the back-dated login_time is written after it.
        tokens.saveToken("token", "13812341234")
        loggedInDaysAgo(29)
        assertTrue(tokens.isLoggedIn())
        loggedInDaysAgo(31)
        assertTrue(tokens.isExpired())
        assertFalse(tokens.isLoggedIn())
    }
}
