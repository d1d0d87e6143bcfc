/*
 * Builds the app's Retrofit API proxies over one shared OkHttp client. create adds the auth and
 * encrypt interceptors, then a logging interceptor, and points Retrofit at a base URL taken from a
 * system property. It returns all the interface proxies together in RetrofitServices. Each call
 * builds a new client and Retrofit instance.
 */
package org.pelsabex.tt.TTAppAndroid.data.remote

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.pelsabex.tt.TTAppAndroid.data.local.TokenManager
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    /**
     * Read once, when the object is first used; Retrofit rejects a base URL without a trailing
     * slash, which the relative "api/..." paths rely on.
     */
    private val BASE_URL = System.getProperty("tt.baseUrl") ?: "https://backend.example/"
    private const val CONNECT_TIMEOUT_SECONDS = 15L
    /**
     * Also used as the write timeout.
     */
    private const val READ_TIMEOUT_SECONDS = 15L

    fun create(tokenManager: TokenManager): RetrofitServices {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // NONE means this interceptor logs nothing.
            level = HttpLoggingInterceptor.Level.NONE
        }

        // Application interceptors run in the order they were added, so logging sees each request
        // only after the auth and encrypt interceptors have handled it.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor(tokenManager))
            .addInterceptor(EncryptInterceptor())
            .addInterceptor(loggingInterceptor)
            .build()

        // Gson turns the JSON bodies into the declared ApiResponse types.
        val retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return RetrofitServices(
            authApi = retrofit.create(AuthApi::class.java),
            userApi = retrofit.create(UserApi::class.java),
            learningCenterApi = retrofit.create(LearningCenterApi::class.java),
            missedQuestionBookApi = retrofit.create(MissedQuestionBookApi::class.java),
            missedQuestionBankApi = retrofit.create(MissedQuestionBankApi::class.java),
            questionGeneratorApi = retrofit.create(QuestionGeneratorApi::class.java),
            markingPaperApi = retrofit.create(MarkingPaperApi::class.java),
            uploadApi = retrofit.create(UploadApi::class.java),
        )
    }
}
