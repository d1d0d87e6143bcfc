/*
 * Wraps the question generator API in two suspend calls keyed by the same sourceId. generate
 * submits a generation task and result fetches the produced questions. Both go through
 * safeApiCall, so callers get a Resource rather than the raw API response.
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

import org.pelsabex.tt.TTAppAndroid.data.remote.QuestionGeneratorApi
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCall
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorGenerateRequest
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorResult
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorTask
import org.pelsabex.tt.TTAppAndroid.util.Resource

/**
 * Keeps no state beyond the injected api, so each call goes straight to the remote endpoint.
 */
class QuestionGeneratorRepository(private val api: QuestionGeneratorApi) {

    /** 提交出题任务。 */
    suspend fun generate(sourceId: Long): Resource<QuestionGeneratorTask> =
        safeApiCall { api.generate(QuestionGeneratorGenerateRequest(sourceId)) }

    /** 拉取题目结果。 */
    suspend fun result(sourceId: Long): Resource<QuestionGeneratorResult> =
        safeApiCall { api.result(sourceId) }
}
