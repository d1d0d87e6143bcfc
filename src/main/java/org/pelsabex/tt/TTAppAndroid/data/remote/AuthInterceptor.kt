/*
 * Adds the saved token as the Authorization header to each outgoing request unless the request is
 * marked isToken: false. It strips that marker before sending, and clears all stored login data
 * when the server answers 401.
 */
package org.pelsabex.tt.TTAppAndroid.data.remote

import okhttp3.Interceptor
import okhttp3.Response

import org.pelsabex.tt.TTAppAndroid.data.local.TokenManager

/**
 * Token 拦截器
 * 自动为请求添加 Authorization 头，或根据 isToken 标记移除
 * 收到 401 响应时清除登录状态
 */
class AuthInterceptor(
    private val tokenManager: TokenManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // 检查请求是否携带 isToken: false 头部
        val isToken = request.header(HEADER_IS_TOKEN) != "false"

        val token = tokenManager.getToken()

        val newRequest = request.newBuilder().apply {
            // 先移除自定义的 isToken 头部
            removeHeader(HEADER_IS_TOKEN)

            // The token is sent exactly as stored, with no prefix; if no token is saved, the
            // request goes out without the header.
            if (isToken && token != null) {
                header(HEADER_AUTHORIZATION, token)
            }
        }.build()

        val response = chain.proceed(newRequest)

        // Token 过期检测：后端返回 401 时清除本地 Token
        if (response.code == 401) {
            tokenManager.clearToken()
        }

        return response
    }

    companion object {
        const val HEADER_IS_TOKEN = "isToken"
        const val HEADER_AUTHORIZATION = "Authorization"
    }
}
