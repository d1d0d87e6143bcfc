/*
 * Carries an operation's outcome as Success with data, Error with a message, code or resource, or
 * Loading. The covariant T lets Error and Loading, typed as Nothing, stand in for any Resource<T>.
 */
package org.pelsabex.tt.TTAppAndroid.util

import android.content.Context

sealed class Resource<out T> {
    data class Success<T>(val data: T) : Resource<T>()
    data class Error(val message: String = "", val code: Int? = null, val messageRes: Int? = null) : Resource<Nothing>() {
        /**
         * [messageRes] 有值时直接用它；否则把 [message] 当 Android 资源 key（点换下划线，如
         * "user.checkedFail" -> "user_checkedFail"）去本地化，找不到对应资源时原样返回。
         */
        fun resolveMessage(context: Context): String {
            if (messageRes != null) return context.getString(messageRes)
            // Messages without a dot are never looked up, so plain text such as "Network error" is
            // returned unchanged.
            if (!message.contains(".")) return message
            val resId = context.resources.getIdentifier(
                message.replace(".", "_"), "string", context.packageName
            )
            return if (resId != 0) context.getString(resId) else message
        }
    }
    object Loading : Resource<Nothing>()
}
