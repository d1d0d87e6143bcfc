package org.pelsabex.tt.TTAppAndroid.data.remote

import org.pelsabex.tt.TTAppAndroid.model.ApiResponse
import org.pelsabex.tt.TTAppAndroid.model.CaptchaResponse
import org.pelsabex.tt.TTAppAndroid.model.LoginRequest
import org.pelsabex.tt.TTAppAndroid.model.LoginResponse
import org.pelsabex.tt.TTAppAndroid.model.RegisterRequest
import org.pelsabex.tt.TTAppAndroid.model.SmsLoginRequest
import org.pelsabex.tt.TTAppAndroid.model.SocialLoginRequest

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 认证相关 API 接口
 */
interface AuthApi {

    /** 获取图形验证码 */
    @GET("auth/code")
    @Headers("isToken: false")
    suspend fun getCaptcha(): ApiResponse<CaptchaResponse>

    /**
     * 用户密码登录
     */
    @POST("auth/login")
    @Headers("isToken: false", "isEncrypt: true")
    suspend fun login(@Body request: LoginRequest): ApiResponse<LoginResponse>

    /**
     * 注册账号
     */
    @POST("auth/register")
    @Headers("isToken: false", "isEncrypt: true")
    suspend fun register(@Body request: RegisterRequest): ApiResponse<LoginResponse>

    /**
     * 用户短信登录
     */
    @POST("auth/login")
    @Headers("isToken: false", "isEncrypt: true")
    suspend fun smsLogin(@Body request: SmsLoginRequest): ApiResponse<LoginResponse>

    /**
     * 发送短信验证码
     */
    @GET("resource/sms/code")
    @Headers("isToken: false")
    suspend fun sendSmsCode(@Query("phoneNumber") phone: String): ApiResponse<String>

    /**
     * 用户三方登录
     */
    @POST("auth/login")
    @Headers("isToken: false", "isEncrypt: true")
    suspend fun socialLogin(@Body request: SocialLoginRequest): ApiResponse<LoginResponse>

    /**
     * 绑定三方登录账号
     */
    @POST("auth/social/callback")
    @Headers("isEncrypt: true")
    suspend fun socialCallback(@Body request: SocialLoginRequest): ApiResponse<String>

    /**
     * 用户退出登录
     */
    @POST("auth/logout")
    suspend fun logout(): ApiResponse<String>
}
