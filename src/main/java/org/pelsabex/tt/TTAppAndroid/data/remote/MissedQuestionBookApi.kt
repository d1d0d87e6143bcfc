package org.pelsabex.tt.TTAppAndroid.data.remote

import org.pelsabex.tt.TTAppAndroid.model.ApiResponse
import org.pelsabex.tt.TTAppAndroid.model.KnowledgePointDetail
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.BatchOperationRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.KnowledgePointPage
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MasteryUpdateRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestion
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionCreateRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionCreateResult
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionPage
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionStatus
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionUpdateRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.NotesUpdateRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.TagsUpdateRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 错题本模块 API。
 *
 * 包含错题列表查询、错题创建/更新/删除、掌握度更新、AI 分析等接口。
 */
interface MissedQuestionBookApi {

    /** 获取错题列表（分页，支持多种筛选条件） */
    @GET("api/missed-question-book/list")
    suspend fun list(
        @Query("page") page: Int,
        @Query("size") pageSize: Int,
        @Query("subject") subject: String? = null,
        @Query("grade") grade: String? = null,
        @Query("errorCause") errorCause: String? = null,
        @Query("difficulty") difficulty: String? = null,
        @Query("masteryLevel") masteryLevel: String? = null,
        @Query("aiStatus") aiStatus: String? = null,
        @Query("keyword") keyword: String? = null,
        @Query("knowledgePointIds") knowledgePointIds: String? = null,
        @Query("sortByTime") sortByTime: String? = null,
        @Query("sortByDifficulty") sortByDifficulty: String? = null,
    ): ApiResponse<MissedQuestionPage>

    /** 获取错题详情 */
    @GET("api/missed-question-book/{id}")
    suspend fun detail(@Path("id") id: Long): ApiResponse<MissedQuestion>

    /** 创建错题 */
    @POST("api/missed-question-book/create")
    suspend fun create(@Body request: MissedQuestionCreateRequest): ApiResponse<MissedQuestionCreateResult>

    /** 更新错题 */
    @PUT("api/missed-question-book/{id}")
    suspend fun update(@Path("id") id: Long, @Body request: MissedQuestionUpdateRequest): ApiResponse<String>

    /** 删除错题 */
    @DELETE("api/missed-question-book/{id}")
    suspend fun delete(@Path("id") id: Long): ApiResponse<String>

    /** 更新错题笔记 */
    @PUT("api/missed-question-book/{id}/notes")
    suspend fun updateNotes(
        @Path("id") id: Long,
        @Body request: NotesUpdateRequest,
    ): ApiResponse<String>

    /** 更新错题标签 */
    @PUT("api/missed-question-book/{id}/tags")
    suspend fun updateTags(
        @Path("id") id: Long,
        @Body request: TagsUpdateRequest,
    ): ApiResponse<String>

    /** 更新掌握度 */
    @PUT("api/missed-question-book/{id}/mastery")
    suspend fun updateMastery(
        @Path("id") id: Long,
        @Body request: MasteryUpdateRequest,
    ): ApiResponse<String>

    /** 触发 AI 分析 */
    @POST("api/missed-question-book/{id}/analyze")
    suspend fun analyze(@Path("id") id: Long): ApiResponse<String>

    /** 获取 AI 分析状态 */
    @GET("api/missed-question-book/{id}/status")
    suspend fun status(@Path("id") id: Long): ApiResponse<MissedQuestionStatus>

    /** 分享错题 */
    @POST("api/missed-question-book/{id}/share")
    suspend fun share(@Path("id") id: Long): ApiResponse<String>

    /** 批量操作 */
    @POST("api/missed-question-book/batch")
    suspend fun batch(@Body request: BatchOperationRequest): ApiResponse<String>

    /** 搜索知识点 */
    @GET("api/knowledge-point/page")
    suspend fun knowledgePointPage(
        @Query("subject") subject: String,
        @Query("stage") stage: String,
        @Query("keyword") keyword: String? = null,
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 20,
    ): ApiResponse<KnowledgePointPage>

    /** 获取知识点详情 */
    @GET("api/knowledge-point/{id}")
    suspend fun knowledgePointDetail(@Path("id") id: Long): ApiResponse<KnowledgePointDetail>
}
