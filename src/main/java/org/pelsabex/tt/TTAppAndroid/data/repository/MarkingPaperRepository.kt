/*
 * Exposes marking-paper operations of MarkingPaperApi as suspend functions that each return a
 * Resource, wrapping every call in safeApiCall, or in safeApiCallVoid where the result is Unit.
 * The repository keeps no state beyond the api it is given.
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

import okhttp3.MultipartBody
import org.pelsabex.tt.TTAppAndroid.data.remote.MarkingPaperApi
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCall
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCallVoid
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaper
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperCreateRequest
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperCreateResult
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperPage
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperStatus
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingUploadResult
import org.pelsabex.tt.TTAppAndroid.util.Resource

class MarkingPaperRepository(private val api: MarkingPaperApi) {

    suspend fun create(request: MarkingPaperCreateRequest): Resource<MarkingPaperCreateResult> =
        safeApiCall { api.create(request) }

    suspend fun list(
        page: Int,
        pageSize: Int,
        filter: MarkingPaperFilter
    ): Resource<MarkingPaperPage> =
        safeApiCall {
            // pageSize goes to the api's size argument, and the filter's subject, grade and
            // sortByTime pass through unchanged.
            api.list(
                page = page,
                size = pageSize,
                subject = filter.subject,
                grade = filter.grade,
                sortByTime = filter.sortByTime
            )
        }

    suspend fun detail(id: Long): Resource<MarkingPaper> =
        safeApiCall { api.detail(id) }

    suspend fun status(id: Long): Resource<MarkingPaperStatus> =
        safeApiCall { api.status(id) }

    /**
     * Through safeApiCallVoid the result is Resource<Unit>, so callers learn only whether the call
     * succeeded.
     */
    suspend fun analyze(id: Long): Resource<Unit> =
        safeApiCallVoid { api.analyze(id) }

    suspend fun delete(id: Long): Resource<Unit> =
        safeApiCallVoid { api.delete(id) }

    /**
     * The upload directory is always MarkingPaperApi.DIR_MARKING, so callers supply only the
     * multipart part.
     */
    suspend fun uploadImage(part: MultipartBody.Part): Resource<MarkingUploadResult> =
        safeApiCall { api.upload(part, MarkingPaperApi.DIR_MARKING) }
}
