/*
 * Turns each missed-question bank endpoint into a suspend call that returns a Resource, wrapping
 * value-returning calls in safeApiCall and status-only calls in safeApiCallVoid. The paged list
 * and collected queries flatten a filter object into individual API arguments, and blank text
 * filters are turned into null first. The repository holds no state besides the API, so its
 * methods can be called in any order.
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

import org.pelsabex.tt.TTAppAndroid.data.remote.MissedQuestionBankApi
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCall
import org.pelsabex.tt.TTAppAndroid.data.remote.safeApiCallVoid
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankDetailVO
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankPage
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankShareRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankShareResult
import org.pelsabex.tt.TTAppAndroid.util.Resource

/**
 * 错题库仓库 - 调后端 [MissedQuestionBankApi]。
 *
 * 提供：点赞/收藏、分享、列表、详情 + 分享链接、我的收藏。
 */
class MissedQuestionBankRepository(
    private val api: MissedQuestionBankApi,
) {

    /**
     * Takes the id of the item to publish and an anonymity flag, and packs them into one
     * BankShareRequest body.
     */
    suspend fun share(originalId: Long, isAnonymous: Boolean): Resource<BankShareResult> =
        safeApiCall { api.share(BankShareRequest(originalId = originalId, isAnonymous = isAnonymous)) }

    suspend fun list(page: Int, pageSize: Int, filter: BankListFilter): Resource<BankPage> =
        safeApiCall {
            // A keyword or knowledgePoints value such as "   " is passed as null, the same as
            // giving no filter. The sort value is sent as its apiValue.
            api.list(
                page = page,
                pageSize = pageSize,
                subject = filter.subject,
                grade = filter.grade,
                difficulty = filter.difficulty,
                errorCause = filter.errorCause,
                keyword = filter.keyword?.takeIf { it.isNotBlank() },
                sort = filter.sort.apiValue,
                knowledgePoints = filter.knowledgePoints?.takeIf { it.isNotBlank() },
            )
        }

    suspend fun detail(id: Long): Resource<BankDetailVO> =
        safeApiCall { api.detail(id) }

    suspend fun collected(page: Int, pageSize: Int, filter: BankCollectedFilter): Resource<BankPage> =
        safeApiCall {
            // Uses the same mapping as list, but with no knowledgePoints filter.
            api.collected(
                page = page,
                pageSize = pageSize,
                subject = filter.subject,
                grade = filter.grade,
                difficulty = filter.difficulty,
                errorCause = filter.errorCause,
                keyword = filter.keyword?.takeIf { it.isNotBlank() },
                sort = filter.sort.apiValue,
            )
        }

    /**
     * These four calls return Resource<Unit>, which tells only whether the call succeeded.
     */
    suspend fun like(id: Long): Resource<Unit> = safeApiCallVoid { api.like(id) }
    suspend fun unlike(id: Long): Resource<Unit> = safeApiCallVoid { api.unlike(id) }
    suspend fun collect(id: Long): Resource<Unit> = safeApiCallVoid { api.collect(id) }
    suspend fun uncollect(id: Long): Resource<Unit> = safeApiCallVoid { api.uncollect(id) }

    /**
     * Fetches share links for an item by id and returns the same BankShareResult type as share.
     */
    suspend fun shareUrls(id: Long): Resource<BankShareResult> =
        safeApiCall { api.shareUrls(id) }
}
