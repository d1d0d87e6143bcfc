/*
 * Builds the app's shared objects once from a Context. It creates a TokenManager, passes it to
 * RetrofitClient.create to get the API services, and wraps each service in its repository. Only
 * AuthRepository also receives the token manager. Properties are initialized top to bottom, so
 * tokenManager must stay above services, and services above every repository and the init block.
 */
package org.pelsabex.tt.TTAppAndroid.di

import android.content.Context
import org.pelsabex.tt.TTAppAndroid.data.local.TokenManager
import org.pelsabex.tt.TTAppAndroid.data.remote.RetrofitClient
import org.pelsabex.tt.TTAppAndroid.data.repository.AuthRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.LearningCenterRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.MarkingPaperRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionBankRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionBookRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.QuestionGeneratorRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.UserRepository
import org.pelsabex.tt.TTAppAndroid.util.CameraService

class AppContainer(context: Context) {
    /**
     * The application context is kept instead of the given one, so this long-lived container never
     * holds an Activity context.
     */
    private val appContext = context.applicationContext

    val tokenManager = TokenManager(appContext)

    /**
     * Receives tokenManager, so the services and AuthRepository work with the same token store.
     */
    private val services = RetrofitClient.create(tokenManager)

    val authRepository = AuthRepository(
        services.authApi,
        tokenManager
    )

    val userRepository = UserRepository(services.userApi)
    val learningCenterRepository = LearningCenterRepository(services.learningCenterApi)
    val missedQuestionBookRepository = MissedQuestionBookRepository(services.missedQuestionBookApi)
    val missedQuestionBankRepository = MissedQuestionBankRepository(services.missedQuestionBankApi)
    val questionGeneratorRepository = QuestionGeneratorRepository(services.questionGeneratorApi)
    val markingPaperRepository = MarkingPaperRepository(services.markingPaperApi)

    /**
     * Runs after the property initializers above, so services already exists. Constructing another
     * container configures CameraService again.
     */
    init {
        CameraService.configure(services.uploadApi)
    }
}
