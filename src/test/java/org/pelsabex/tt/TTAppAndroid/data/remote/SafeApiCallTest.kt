/*
 * Feeds safeApiCall and safeApiCallVoid thrown failures and ApiResponse values, and compares the
 * Resource each returns. Errors are compared with Resource.Error's equals, so code, messageRes and
 * message must all match as built here. Message keys shaped like "message.error.x" are expected to
 * resolve to the string resource with the dots turned into underscores.
 */
package org.pelsabex.tt.TTAppAndroid.data.remote

import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.model.ApiResponse
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

/** safeApiCall's mapping of failures and server answers, and the message Resource.Error resolves to. */
@RunWith(RobolectricTestRunner::class)
class SafeApiCallTest {

    /**
     * An HTTP error carrying only a status and an empty JSON body, as Retrofit throws for non-2xx
     * replies.
     */
    private fun http(status: Int) = HttpException(Response.error<Any>(status, "{}".toResponseBody()))

    private fun message(result: Resource<*>) = (result as Resource.Error).resolveMessage(app)

    @Test
    fun thrownFailuresMapToMessages() = runBlocking {
        // 401, 413 and 502 keep their status in code. An IOException and an exception with no
        // message get only a string resource, while an exception's own message is passed through
        // as text.
        val cases = listOf(
            http(401) to Resource.Error(code = 401, messageRes = R.string.error_unauthorized),
            http(413) to Resource.Error(code = 413, messageRes = R.string.error_file_too_large),
            http(502) to Resource.Error(code = 502, messageRes = R.string.error_server_busy),
            IOException("reset") to Resource.Error(messageRes = R.string.error_network),
            IllegalStateException() to Resource.Error(messageRes = R.string.error_unknown),
            IllegalStateException("bad json") to Resource.Error(message = "bad json"),
        )
        for ((failure, expected) in cases) {
            // Both wrappers must map every failure the same way.
            assertEquals(expected, safeApiCall<String> { throw failure })
            assertEquals(expected, safeApiCallVoid { throw failure })
        }
    }

    @Test
    fun serverAnswersMapToMessages() = runBlocking {
        assertEquals(Resource.Success("x"), safeApiCall { ApiResponse(200, "message.success", "x") })
        // A non-200 code in the body gives an Error carrying that code even though the HTTP call
        // succeeded.
        val refused = safeApiCall { ApiResponse(500, "message.error.captchaIncorrect", "") }
        assertEquals(500, (refused as Resource.Error).code)
        assertEquals(app.getString(R.string.message_error_captchaIncorrect), message(refused))
        // A key with no matching resource is shown as given, as is plain text.
        assertEquals("message.error.notKnown", message(safeApiCall { ApiResponse(500, "message.error.notKnown", "") }))
        assertEquals("plain words", message(safeApiCall { ApiResponse(500, "plain words", "") }))
        assertEquals(app.getString(R.string.error_request_failed), message(safeApiCall { ApiResponse(500, null, "") }))
        // Code 200 with null data is still an Error, whose message is error_success; the next line
        // shows a present key taking precedence.
        assertEquals(app.getString(R.string.error_success), message(safeApiCall { ApiResponse<String?>(200, null, null) }))
        assertEquals(app.getString(R.string.message_success), message(safeApiCall { ApiResponse<String?>(200, "message.success", null) }))
    }
}
