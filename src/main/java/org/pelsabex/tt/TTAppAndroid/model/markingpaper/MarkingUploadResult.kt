package org.pelsabex.tt.TTAppAndroid.model.markingpaper

import com.google.gson.annotations.SerializedName

/** 文件上传响应 */
data class MarkingUploadResult(
    val url: String,
    val width: Int? = null,
    val height: Int? = null,
    @SerializedName("traceId")
    val traceId: String? = null
)
