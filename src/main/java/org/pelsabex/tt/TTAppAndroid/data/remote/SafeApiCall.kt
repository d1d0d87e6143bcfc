/*
 * Turns a suspending call that returns an ApiResponse into a Resource, so callers get Success or
 * Error instead of exceptions. Code 200 becomes Success, and any other code becomes Error carrying
 * the server code and msg. Retrofit HttpException, IOException and any other Exception are caught
 * in that order, logged under the tag SafeApiCall, and mapped to string resources. A messageRes
 * fallback is set only when the text message is blank.
 */
package org.pelsabex.tt.TTAppAndroid.data.remote

import android.util.Log
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.model.ApiResponse
import org.pelsabex.tt.TTAppAndroid.util.Resource

/**
 * 安全的 API 调用包装器
 *
 * 把 Retrofit 原始抛出的 HttpException / IOException / Exception
 * 翻译成带 messageRes 的 [Resource.Error]。
 *
 * 原始 errorBody、msg 写入 Logcat（android.util.Log）。
 */
suspend fun <T> safeApiCall(
    call: suspend () -> ApiResponse<T>
): Resource<T> {
    return try {
        val response = call()
        if (response.code == 200) {
            val data = response.data
            // A 200 without data is still an error, so code 200 with msg "" and data null yields
            // error_success.
            if (data != null) {
                Resource.Success(data)
            } else {
                Resource.Error(
                    message = response.msg ?: "",
                    messageRes = if (response.msg.isNullOrBlank()) R.string.error_success else null
                )
            }
        } else {
            Resource.Error(
                message = response.msg ?: "",
                code = response.code,
                messageRes = if (response.msg.isNullOrBlank()) R.string.error_request_failed else null
            )
        }
    } catch (e: retrofit2.HttpException) {
        // Reading the error body can itself throw, so runCatching turns that into null and the
        // original HTTP failure is still logged and mapped.
        val errBody = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
        // Reflection gives the method enclosing the lambda's class, or null when there is none.
        val methodName = call.javaClass.enclosingMethod?.name
        Log.e("SafeApiCall", "HTTP ${e.code()} on $methodName: $errBody", e)
        // Only 401 and 413 get their own texts, so a 500 or 404 falls to error_server_busy.
        val messageRes = when (e.code()) {
            401 -> R.string.error_unauthorized
            413 -> R.string.error_file_too_large
            else -> R.string.error_server_busy
        }
        Resource.Error(code = e.code(), messageRes = messageRes)
    } catch (e: java.io.IOException) {
        Log.e("SafeApiCall", "IOException: ${e.message}", e)
        Resource.Error(messageRes = R.string.error_network)
    } catch (e: Exception) {
        // Only exceptions not matched above reach here; their message is passed on, with
        // error_unknown only when it is blank.
        Log.e("SafeApiCall", "Unexpected error: ${e.message}", e)
        Resource.Error(
            message = e.message ?: "",
            messageRes = if (e.message.isNullOrBlank()) R.string.error_unknown else null
        )
    }
}

/**
 * 对于返回 ApiResponse<String> 的操作（如 POST/PUT/DELETE 等无返回数据的操作）
 * code 200 视为成功，不要求 data 非空。
 */
suspend fun safeApiCallVoid(
    call: suspend () -> ApiResponse<String>
): Resource<Unit> {
    return try {
        val response = call()
        // Unlike safeApiCall, data is ignored here, so a 200 with null data still counts as
        // success.
        if (response.code == 200) {
            Resource.Success(Unit)
        } else {
            Resource.Error(
                message = response.msg ?: "",
                code = response.code,
                messageRes = if (response.msg.isNullOrBlank()) R.string.error_request_failed else null
            )
        }
    } catch (e: retrofit2.HttpException) {
        val errBody = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
        Log.e("SafeApiCall", "HTTP ${e.code()} (void): $errBody", e)
        val messageRes = when (e.code()) {
            401 -> R.string.error_unauthorized
            413 -> R.string.error_file_too_large
            else -> R.string.error_server_busy
        }
        Resource.Error(code = e.code(), messageRes = messageRes)
    } catch (e: java.io.IOException) {
        Log.e("SafeApiCall", "IOException (void): ${e.message}", e)
        Resource.Error(messageRes = R.string.error_network)
    } catch (e: Exception) {
        Log.e("SafeApiCall", "Unexpected error (void): ${e.message}", e)
        Resource.Error(
            message = e.message ?: "",
            messageRes = if (e.message.isNullOrBlank()) R.string.error_unknown else null
        )
    }
}
