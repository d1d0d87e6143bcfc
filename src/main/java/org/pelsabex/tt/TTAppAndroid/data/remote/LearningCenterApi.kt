/*
 * Retrofit endpoint that fetches the learning-center overview; it has no isToken marker, so
 * AuthInterceptor attaches the saved token.
 */
package org.pelsabex.tt.TTAppAndroid.data.remote

import org.pelsabex.tt.TTAppAndroid.model.ApiResponse
import org.pelsabex.tt.TTAppAndroid.model.LearningOverview

import retrofit2.http.GET

/**
 * 学习中心 API
 */
interface LearningCenterApi {

    @GET("api/learning-center/overview")
    suspend fun getOverview(): ApiResponse<LearningOverview>
}
