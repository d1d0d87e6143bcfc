/*
 * Exposes each missed-question-book endpoint of MissedQuestionBookApi as a suspend function that
 * returns a Resource. Calls that return data go through safeApiCall, and calls with no result body
 * go through safeApiCallVoid. The injected api is the only state, and no function here depends on
 * another having run first. The endpoints are grouped into CRUD, AI analysis,
 * mastery/notes/tags/share, and batch.
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

import org.pelsabex.tt.TTAppAndroid.data.remote.MissedQuestionBookApi
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCall
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCallVoid
import org.pelsabex.tt.TTAppAndroid.model.KnowledgePointDetail
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.BatchOperationRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.KnowledgePointPage
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MasteryLevel
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MasteryUpdateRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestion
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionCreateRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionCreateResult
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionPage
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionStatus
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionUpdateRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.NotesUpdateRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.TagsUpdateRequest
import org.pelsabex.tt.TTAppAndroid.util.Resource

/**
 * Missed Question Book Repository — main entry.
 *
 * Most functions are proxied 1:1; [list] and [knowledgePointPage] do a small preprocessing:
 *   - a blank keyword is sent as null.
 *   - knowledgePointIds is joined with "," for the wire format, or sent as null when empty.
 */
class MissedQuestionBookRepository(
    private val api: MissedQuestionBookApi,
) {
    // region CRUD

    suspend fun create(request: MissedQuestionCreateRequest): Resource<MissedQuestionCreateResult> =
        safeApiCall { api.create(request) }

    /**
     * Page and pageSize pass through unchanged, and the filter fields map one to one onto query
     * parameters. For example, knowledgePointIds 3 and 7 become "3,7", and an empty list sends
     * null rather than "". A keyword of "  " becomes null, but " a " is kept as is because nothing
     * is trimmed.
     */
    suspend fun list(
        page: Int,
        pageSize: Int,
        filter: MissedQuestionFilter,
    ): Resource<MissedQuestionPage> = safeApiCall {
        // The filter is read inside the safeApiCall lambda, so this mapping runs only when
        // safeApiCall invokes the block.
        api.list(
            page = page,
            pageSize = pageSize,
            subject = filter.subject,
            grade = filter.grade,
            errorCause = filter.errorCause,
            difficulty = filter.difficulty,
            masteryLevel = filter.masteryLevel,
            aiStatus = filter.aiStatus,
            keyword = filter.keyword.takeIf { !it.isNullOrBlank() },
            knowledgePointIds = filter.knowledgePointIds
                .takeIf { it.isNotEmpty() }
                ?.joinToString(","),
            sortByTime = filter.sortByTime,
            sortByDifficulty = filter.sortByDifficulty,
        )
    }

    /**
     * 按学科/阶段分页拉取知识点。
     * keyword 为空白则不传。
     */
    suspend fun knowledgePointPage(
        subject: String,
        stage: String,
        keyword: String?,
        page: Int,
        size: Int,
    ): Resource<KnowledgePointPage> = safeApiCall {
        // Only keyword gets the blank check here. Subject and stage are sent as given, even when
        // empty, and keyword is not trimmed.
        api.knowledgePointPage(
            subject = subject,
            stage = stage,
            keyword = keyword.takeIf { !it.isNullOrBlank() },
            page = page,
            size = size,
        )
    }

    /**
     * 拉取知识点详情。
     */
    suspend fun knowledgePointDetail(id: Long): Resource<KnowledgePointDetail> =
        safeApiCall { api.knowledgePointDetail(id) }

    /**
     * Returns the full MissedQuestion, whereas status returns only a MissedQuestionStatus for the
     * same id.
     */
    suspend fun detail(id: Long): Resource<MissedQuestion> =
        safeApiCall { api.detail(id) }

    /**
     * Uses safeApiCallVoid, so a successful Resource carries Unit and no updated copy of the
     * question.
     */
    suspend fun update(id: Long, request: MissedQuestionUpdateRequest): Resource<Unit> =
        safeApiCallVoid { api.update(id, request) }

    /**
     * Like update, this yields no body, so callers that need fresh data must reload it, for
     * example through list.
     */
    suspend fun delete(id: Long): Resource<Unit> =
        safeApiCallVoid { api.delete(id) }

    // endregion

    // region AI pipeline

    suspend fun status(id: Long): Resource<MissedQuestionStatus> =
        safeApiCall { api.status(id) }

    /**
     * This call returns Unit and carries no analysis data, so callers that need the current state
     * must query status separately.
     */
    suspend fun analyze(id: Long): Resource<Unit> =
        safeApiCallVoid { api.analyze(id) }

    // endregion

    // region 掌握度 / 笔记 / 标签 / 分享

    suspend fun updateMastery(id: Long, level: MasteryLevel): Resource<Unit> =
        safeApiCallVoid { api.updateMastery(id, MasteryUpdateRequest(level)) }

    /**
     * Notes are forwarded as given, null as "". A blank value is not changed here, unlike keyword.
     */
    suspend fun updateNotes(id: Long, notes: String?): Resource<Unit> =
        safeApiCallVoid { api.updateNotes(id, NotesUpdateRequest(notes ?: "")) }

    /**
     * The list is wrapped in TagsUpdateRequest as is: an empty list is sent, and no dedupe or trim
     * is done.
     */
    suspend fun updateTags(id: Long, tags: List<String>): Resource<Unit> =
        safeApiCallVoid { api.updateTags(id, TagsUpdateRequest(tags)) }

    /**
     * Only the id is sent, and the Resource returns Unit, so nothing from the share comes back
     * through this call.
     */
    suspend fun share(id: Long): Resource<Unit> =
        safeApiCallVoid { api.share(id) }

    // endregion

    // region 批量操作

    suspend fun batch(request: BatchOperationRequest): Resource<Unit> =
        safeApiCallVoid { api.batch(request) }

    // endregion
}
