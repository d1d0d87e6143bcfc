/*
 * Checks the exact query string MissedQuestionBankRepository sends for each bank filter. An OkHttp
 * interceptor records the path and query and answers every request itself with an empty page, so
 * nothing reaches the network. The whole query string is compared, so parameter order matters
 * here.
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.data.remote.MissedQuestionBankApi
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankSort
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** BankListFilter / BankCollectedFilter: the query each bank list sends. */
@RunWith(RobolectricTestRunner::class)
class MissedQuestionBankRepositoryTest {

    /**
     * Holds the last recorded request and is never reset; a call that sent nothing would leave the
     * previous value here.
     */
    private var sent = ""

    private val repository = MissedQuestionBankRepository(
        Retrofit.Builder().baseUrl("http://bank.test/")
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                sent = chain.request().url.encodedPath + "?" + chain.request().url.query
                // The canned body has to parse into the API's response type, or the repository
                // call fails after the query has already been recorded.
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("""{"code":200,"data":{"records":[],"total":0}}""".toResponseBody()).build()
            }.build())
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(MissedQuestionBankApi::class.java),
    )

    /**
     * Runs one repository call to completion, discards its result and returns what the interceptor
     * saw.
     */
    private fun sent(call: suspend MissedQuestionBankRepository.() -> Any): String {
        runBlocking { repository.call() }
        return sent
    }

    @Test
    fun listSendsSetFiltersSortValueAndNoBlankText() {
        // Blank keyword and knowledgePoints are left out, and an unset sort is sent as latest.
        assertEquals("/api/missed-question-bank/list?page=2&size=10&sort=latest",
            sent { list(2, 10, BankListFilter(keyword = "  ", knowledgePoints = " ")) })
        // Positional filter fields map to subject, grade, difficulty, errorCause, keyword, sort
        // and knowledgePoints, in that order in the query.
        assertEquals("/api/missed-question-bank/list?page=1&size=10&subject=MATH&grade=G8&difficulty=HARD" +
            "&errorCause=method&keyword=root&sort=popular&knowledgePoints=a,b",
            sent { list(1, 10, BankListFilter("MATH", "G8", "HARD", "method", "root", BankSort.POPULAR, "a,b")) })
    }

    @Test
    fun collectedSendsTheSameFiltersOnItsOwnPath() {
        // An empty keyword is dropped as well, and the enum is sent in lower case.
        assertEquals("/api/missed-question-bank/collected?page=1&size=10&grade=G9&sort=most_collected",
            sent { collected(1, 10, BankCollectedFilter(grade = "G9", keyword = "", sort = BankSort.MOST_COLLECTED)) })
    }
}
