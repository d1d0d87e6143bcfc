package org.pelsabex.tt.TTAppAndroid.data.remote

import org.pelsabex.tt.TTAppAndroid.model.ApiResponse
import org.pelsabex.tt.TTAppAndroid.model.ChangePasswordRequest
import org.pelsabex.tt.TTAppAndroid.model.UpdateProfileRequest
import org.pelsabex.tt.TTAppAndroid.model.UserInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT

/**
 * 用户中心相关接口
 */
interface UserApi {

    /** 获取当前登录用户信息 */
    @GET("system/user/getInfo")
    suspend fun getUserInfo(): ApiResponse<UserInfo>

    /** 检查当前用户密码是否为空 */
    @GET("system/user/isEmptyPassword")
    suspend fun isEmptyPassword(): ApiResponse<Boolean>

    /** 修改个人信息 */
    @Headers("isEncrypt: true")
    @PUT("system/user/profile")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): ApiResponse<String>

    /** 修改当前登录用户密码 */
    @Headers("isEncrypt: true")
    @PUT("system/user/password")
    suspend fun changePassword(@Body request: ChangePasswordRequest): ApiResponse<String>
}
