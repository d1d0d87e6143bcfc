/*
 * Checks which query parameters MissedQuestionBookRepository.list sends for a
 * MissedQuestionFilter, and when isEmpty holds. Each call builds its own client whose interceptor
 * captures the URL and answers with an empty page. The parameters are compared as a map, so their
 * order does not matter.
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.pelsabex.tt.TTAppAndroid.data.remote.MissedQuestionBookApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Rules of J14/J15: the query MissedQuestionBookRepository.list sends for a MissedQuestionFilter, and when a filter is empty. */
class MissedQuestionFilterTest {

    /**
     * queryParameter gives the decoded first value of each name.
     */
    private fun sent(filter: MissedQuestionFilter): Map<String, String?> {
        var url: HttpUrl? = null
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            url = chain.request().url
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"code":200,"data":{"records":[],"total":0}}""".toResponseBody()).build()
        }.build()
        val api = Retrofit.Builder().baseUrl("http://book.test/").client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(MissedQuestionBookApi::class.java)
        // Page 2 of size 10, matching the first two expected entries.
        runBlocking { MissedQuestionBookRepository(api).list(2, 10, filter) }
        return url!!.let { u -> u.queryParameterNames.associateWith { u.queryParameter(it) } }
    }

    @Test
    fun listSendsEachFilterAndSort() {
        // The defaults still send sortByTime=desc and sortByDifficulty=none, and a blank keyword
        // is omitted.
        assertEquals(mapOf("page" to "2", "size" to "10", "sortByTime" to "desc", "sortByDifficulty" to "none"),
            sent(MissedQuestionFilter(keyword = "  ")))
        // " x " is not blank, so it goes out untrimmed. The id list is joined with commas into
        // "3,7", and masteryLevel is passed through as one string.
        val all = MissedQuestionFilter("MATH", "G8", "concept", "HARD", "UNMASTERED,PARTIAL", "COMPLETED", " x ", listOf("3", "7"), "asc", "desc")
        assertEquals(mapOf("page" to "2", "size" to "10", "subject" to "MATH", "grade" to "G8", "errorCause" to "concept",
            "difficulty" to "HARD", "masteryLevel" to "UNMASTERED,PARTIAL", "aiStatus" to "COMPLETED", "keyword" to " x ",
            "knowledgePointIds" to "3,7", "sortByTime" to "asc", "sortByDifficulty" to "desc"), sent(all))
        // A blank keyword alone counts as empty, while a non-default sort or a knowledge point
        // does not.
        assertTrue(MissedQuestionFilter(keyword = " ").isEmpty)
        assertFalse(MissedQuestionFilter(sortByTime = "asc").isEmpty)
        assertFalse(MissedQuestionFilter(knowledgePointIds = listOf("3")).isEmpty)
    }
}
