/*
 * Keeps the login token, an optional username and the time the token was saved in encrypted shared
 * preferences, and uses that saved time to decide whether the session still counts as valid.
 * saveToken writes the token and the timestamp together, isLoggedIn combines getToken with
 * isExpired, and clearToken wipes every stored key at once. AuthInterceptor reads the token on
 * each request and calls clearToken when the server answers 401.
 */
package org.pelsabex.tt.TTAppAndroid.data.local

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Token 管理器
 * 使用 EncryptedSharedPreferences 安全存储登录 Token
 * Token 有效期为 30 天（2,592,000,000ms）
 */
class TokenManager(context: Context) {

    companion object {
        private const val PREFS_NAME = "auth_prefs"
        private const val KEY_TOKEN = "auth_token"
        private const val KEY_USERNAME = "username"
        private const val KEY_LOGIN_TIME = "login_time"
        // Token 有效期：30 天（毫秒）
        private const val TOKEN_TTL_MILLIS = 30L * 24 * 60 * 60 * 1000 // 2,592,000,000ms
    }

    /**
     * Keys are encrypted with AES-SIV and values with AES-GCM, under an AES-256 master key that is
     * built once when the manager is created.
     */
    private val prefs: SharedPreferences = run {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        EncryptedSharedPreferences.create(
            context,
            PREFS_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    fun saveToken(token: String, username: String? = null) {
        prefs.edit()
            .putString(KEY_TOKEN, token)
            .putLong(KEY_LOGIN_TIME, System.currentTimeMillis())
            .apply()
        // A null username leaves any previously saved username in place.
        if (username != null) {
            prefs.edit().putString(KEY_USERNAME, username).apply()
        }
    }

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun getUsername(): String? = prefs.getString(KEY_USERNAME, null)

    fun getLoginTime(): Long = prefs.getLong(KEY_LOGIN_TIME, 0L)

    fun isExpired(): Boolean {
        val loginTime = getLoginTime()
        // 没有登录时间时视为未过期
        if (loginTime <= 0) return false
        val elapsed = System.currentTimeMillis() - loginTime
        return elapsed > TOKEN_TTL_MILLIS
    }

    fun isLoggedIn(): Boolean {
        return getToken() != null && !isExpired()
    }

    fun clearToken() {
        prefs.edit().clear().apply()
    }
}
