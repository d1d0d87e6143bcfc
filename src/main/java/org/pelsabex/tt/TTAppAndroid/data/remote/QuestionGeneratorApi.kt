package org.pelsabex.tt.TTAppAndroid.data.remote

import org.pelsabex.tt.TTAppAndroid.model.ApiResponse
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorGenerateRequest
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorResult
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorTask
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 智能组题模块 API。
 */
interface QuestionGeneratorApi {

    /** 提交智能组题生成请求 */
    @POST("api/question-generator/generate")
    suspend fun generate(@Body req: QuestionGeneratorGenerateRequest): ApiResponse<QuestionGeneratorTask>

    /** 查询生成结果 */
    @GET("api/question-generator/result/{sourceId}")
    suspend fun result(@Path("sourceId") sourceId: Long): ApiResponse<QuestionGeneratorResult>
}
