/*
 * Generic response envelope: status code, optional message and typed payload.
 */
package org.pelsabex.tt.TTAppAndroid.model

data class ApiResponse<T>(
    val code: Int,
    val msg: String?,
    val data: T
)
