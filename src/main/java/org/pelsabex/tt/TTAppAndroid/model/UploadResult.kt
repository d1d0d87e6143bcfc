package org.pelsabex.tt.TTAppAndroid.model

/** 文件上传响应（错题本图片上传） */
data class UploadResult(
    val url: String
)
