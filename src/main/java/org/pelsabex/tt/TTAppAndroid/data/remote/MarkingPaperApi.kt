/*
 * Retrofit endpoints for marking papers: paging through the list, fetching one paper by id,
 * starting its analysis, reading its status, deleting, creating and uploading files. None of them
 * sets isToken or isEncrypt, so AuthInterceptor adds the saved token to each call and
 * EncryptInterceptor passes them through unchanged.
 */
package org.pelsabex.tt.TTAppAndroid.data.remote

import okhttp3.MultipartBody

import org.pelsabex.tt.TTAppAndroid.model.ApiResponse
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaper
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperCreateRequest
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperCreateResult
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperPage
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperStatus
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingUploadResult

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 阅卷批改 API
 */
interface MarkingPaperApi {

    /**
     * Retrofit leaves out any query parameter passed as null, so filters that are not given are
     * simply not sent; page and size are always sent.
     */
    @GET("api/marking-paper/list")
    suspend fun list(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("subject") subject: String? = null,
        @Query("grade") grade: String? = null,
        @Query("sortByTime") sortByTime: String? = null,
    ): ApiResponse<MarkingPaperPage>

    @GET("api/marking-paper/{id}")
    suspend fun detail(@Path("id") id: Long): ApiResponse<MarkingPaper>

    @POST("api/marking-paper/{id}/analyze")
    suspend fun analyze(@Path("id") id: Long): ApiResponse<String>

    @GET("api/marking-paper/{id}/status")
    suspend fun status(@Path("id") id: Long): ApiResponse<MarkingPaperStatus>

    @DELETE("api/marking-paper/{id}")
    suspend fun delete(@Path("id") id: Long): ApiResponse<String>

    @POST("api/marking-paper/create")
    suspend fun create(@Body request: MarkingPaperCreateRequest): ApiResponse<MarkingPaperCreateResult>

    /**
     * Sends one file as a multipart part; dir defaults to DIR_MARKING and goes in the query
     * string, not in the body.
     */
    @Multipart
    @POST("api/marking-paper/upload")
    suspend fun upload(
        @Part file: MultipartBody.Part,
        @Query("dir") dir: String = DIR_MARKING,
    ): ApiResponse<MarkingUploadResult>

    companion object {
        const val DIR_MARKING = "marking-paper"
    }
}
