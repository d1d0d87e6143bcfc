/*
 * Routes authentication requests through AuthApi, wrapping each call in safeApiCall or
 * safeApiCallVoid so callers get a Resource back instead of handling call failures themselves. On
 * success, the four login-style methods pass any returned access token to TokenManager before
 * returning the result. The phone number from the request is stored alongside the token where the
 * request has one. The other calls return their results unchanged, except logout, which also
 * clears the stored token.
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.data.local.TokenManager
import org.pelsabex.tt.TTAppAndroid.data.remote.AuthApi
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCall
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCallVoid
import org.pelsabex.tt.TTAppAndroid.model.CaptchaResponse
import org.pelsabex.tt.TTAppAndroid.model.LoginRequest
import org.pelsabex.tt.TTAppAndroid.model.LoginResponse
import org.pelsabex.tt.TTAppAndroid.model.RegisterRequest
import org.pelsabex.tt.TTAppAndroid.model.SmsLoginRequest
import org.pelsabex.tt.TTAppAndroid.model.SocialLoginRequest
import org.pelsabex.tt.TTAppAndroid.util.Resource

class AuthRepository(
    private val api: AuthApi,
    private val tokenManager: TokenManager
) {

    suspend fun getCaptcha(): Resource<CaptchaResponse> {
        return safeApiCall { api.getCaptcha() }
    }

    suspend fun register(request: RegisterRequest): Resource<LoginResponse> {
        val result = safeApiCall { api.register(request) }
        // A success without an access token is returned as is and nothing is saved; login and
        // socialLogin turn that same case into an error instead.
        if (result is Resource.Success && result.data.accessToken != null) {
            tokenManager.saveToken(result.data.accessToken, request.phoneNumber)
        }
        return result
    }

    suspend fun login(request: LoginRequest): Resource<LoginResponse> {
        val result = safeApiCall { api.login(request) }
        if (result is Resource.Success) {
            val accessToken = result.data.accessToken
            if (accessToken != null) {
                tokenManager.saveToken(accessToken, request.phoneNumber)
            } else {
                // A success lacking an access token becomes an error here, so this method returns
                // Success only after the token has gone to saveToken.
                return Resource.Error(messageRes = R.string.error_login_no_credential)
            }
        }
        return result
    }

    suspend fun smsLogin(request: SmsLoginRequest): Resource<LoginResponse> {
        val result = safeApiCall { api.smsLogin(request) }
        if (result is Resource.Success && result.data.accessToken != null) {
            tokenManager.saveToken(result.data.accessToken, request.phoneNumber)
        }
        return result
    }

    suspend fun socialLogin(request: SocialLoginRequest): Resource<LoginResponse> {
        val result = safeApiCall { api.socialLogin(request) }
        if (result is Resource.Success) {
            val accessToken = result.data.accessToken
            if (accessToken != null) {
                // A SocialLoginRequest supplies no phone number here, so the token is saved with
                // null in its place.
                tokenManager.saveToken(accessToken, null)
            } else {
                return Resource.Error(messageRes = R.string.error_login_no_credential)
            }
        }
        return result
    }

    suspend fun bindWechat(request: SocialLoginRequest): Resource<Unit> {
        // Calls socialCallback and passes nothing to TokenManager, so the stored token is left as
        // it was.
        return safeApiCallVoid { api.socialCallback(request) }
    }

    suspend fun sendSmsCode(phone: String): Resource<Unit> {
        return safeApiCallVoid { api.sendSmsCode(phone) }
    }

    suspend fun logout(): Resource<Unit> {
        val result = safeApiCallVoid { api.logout() }
        // The local token is cleared whatever Resource the server call produced, so a failed
        // remote logout still removes the stored token.
        tokenManager.clearToken()
        return result
    }
}
