package org.pelsabex.tt.TTAppAndroid.data.remote

import okhttp3.MultipartBody
import org.pelsabex.tt.TTAppAndroid.model.ApiResponse
import org.pelsabex.tt.TTAppAndroid.model.UploadResult
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 上传相关接口
 * 文件上传走 multipart/form-data。
 */
interface UploadApi {

    /**
     * 上传文件
     *
     * @param file   文件 multipart body
     * @param dir    上传子目录，默认 "question"
     * @return       ApiResponse<UploadResult>
     */
    @Multipart
    @POST("api/missed-question-book/upload")
    suspend fun upload(
        @Part file: MultipartBody.Part,
        @Query("dir") dir: String = "question",
    ): ApiResponse<UploadResult>
}
