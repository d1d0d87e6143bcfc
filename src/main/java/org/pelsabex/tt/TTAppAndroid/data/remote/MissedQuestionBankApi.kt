/*
 * Retrofit endpoints for the missed-question bank: two paged, filterable listings, per-item
 * detail, like and collect toggles, and two ways to get share links. Every call carries the saved
 * token through AuthInterceptor, because none of them is marked isToken: false.
 */
package org.pelsabex.tt.TTAppAndroid.data.remote

import org.pelsabex.tt.TTAppAndroid.model.ApiResponse
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankDetailVO
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankPage
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankShareRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankShareResult

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 错题集 API
 */
interface MissedQuestionBankApi {

    /**
     * The Kotlin parameter pageSize is sent under the query name size; any filter left null is
     * dropped from the URL, and knowledgePoints is passed as a single string rather than a list.
     */
    @GET("api/missed-question-bank/list")
    suspend fun list(
        @Query("page") page: Int,
        @Query("size") pageSize: Int,
        @Query("subject") subject: String? = null,
        @Query("grade") grade: String? = null,
        @Query("difficulty") difficulty: String? = null,
        @Query("errorCause") errorCause: String? = null,
        @Query("keyword") keyword: String? = null,
        @Query("sort") sort: String? = null,
        @Query("knowledgePoints") knowledgePoints: String? = null,
    ): ApiResponse<BankPage>

    /**
     * Takes the same filters as list, except knowledgePoints.
     */
    @GET("api/missed-question-bank/collected")
    suspend fun collected(
        @Query("page") page: Int,
        @Query("size") pageSize: Int,
        @Query("subject") subject: String? = null,
        @Query("grade") grade: String? = null,
        @Query("difficulty") difficulty: String? = null,
        @Query("errorCause") errorCause: String? = null,
        @Query("keyword") keyword: String? = null,
        @Query("sort") sort: String? = null,
    ): ApiResponse<BankPage>

    @GET("api/missed-question-bank/{id}")
    suspend fun detail(@Path("id") id: Long): ApiResponse<BankDetailVO>

    /**
     * Like and unlike share one path and differ only by POST versus DELETE; collect and uncollect
     * below follow the same pattern.
     */
    @POST("api/missed-question-bank/{id}/like")
    suspend fun like(@Path("id") id: Long): ApiResponse<String>

    @DELETE("api/missed-question-bank/{id}/like")
    suspend fun unlike(@Path("id") id: Long): ApiResponse<String>

    @POST("api/missed-question-bank/{id}/collect")
    suspend fun collect(@Path("id") id: Long): ApiResponse<String>

    @DELETE("api/missed-question-bank/{id}/collect")
    suspend fun uncollect(@Path("id") id: Long): ApiResponse<String>

    /**
     * Share links come either from a GET on one id here or from a POST with a BankShareRequest
     * body below; both return BankShareResult.
     */
    @GET("api/missed-question-bank/{id}/share")
    suspend fun shareUrls(@Path("id") id: Long): ApiResponse<BankShareResult>

    @POST("api/missed-question-bank/share")
    suspend fun share(@Body request: BankShareRequest): ApiResponse<BankShareResult>
}
