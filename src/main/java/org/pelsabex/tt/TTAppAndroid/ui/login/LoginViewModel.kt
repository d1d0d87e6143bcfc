/*
 * Backs the login screen: it fetches a captcha as soon as it is created, then handles password,
 * SMS and social login through the auth repository. All screen fields live in one LoginUiState
 * held in LiveData, and each update copies it with changes. Each login sets isLoading, awaits the
 * repository, clears isLoading, and then either raises loginSuccess or posts a resolved error
 * message. Errors and success work as one-shot signals: the screen must call onErrorShown and
 * onLoginSuccessHandled after handling them. A successful SMS send starts a 60-second countdown
 * stored in the same state.
 */
package org.pelsabex.tt.TTAppAndroid.ui.login

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.pelsabex.tt.TTAppAndroid.TTAppApplication
import org.pelsabex.tt.TTAppAndroid.data.repository.AuthRepository
import org.pelsabex.tt.TTAppAndroid.model.LoginRequest
import org.pelsabex.tt.TTAppAndroid.model.SmsLoginRequest
import org.pelsabex.tt.TTAppAndroid.model.SocialLoginRequest
import org.pelsabex.tt.TTAppAndroid.util.ImageUtils
import org.pelsabex.tt.TTAppAndroid.util.Resource

/**
 * 登录 ViewModel
 * 持有 Application 引用，用于解析错误消息
 * 处理账号登录、短信登录和第三方登录
 */
class LoginViewModel(
    private val application: Application,
    private val authRepository: AuthRepository
) : ViewModel() {

    /** 倒计时协程 Job，用于 ViewModel 销毁时取消 */
    private var countdownJob: Job? = null

    /**
     * Holds the single state object. Every writer uses copy, so fields it does not name keep their
     * current values.
     */
    private val _uiState = MutableLiveData(LoginUiState())
    val uiState: LiveData<LoginUiState> = _uiState

    /**
     * Null means there is no pending error. A value stays set until onErrorShown clears it.
     */
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    /**
     * Stays true until onLoginSuccessHandled resets it, so a new observer would see the success
     * signal again.
     */
    private val _loginSuccess = MutableLiveData(false)
    val loginSuccess: LiveData<Boolean> = _loginSuccess

    init {
        // Runs once when the ViewModel is built, so a captcha uuid is normally ready before any
        // login.
        loadCaptcha()
    }

    /**
     * 加载验证码
     */
    fun loadCaptcha() {
        viewModelScope.launch {
            when (val result = authRepository.getCaptcha()) {
                is Resource.Success -> {
                    val captcha = result.data
                    val bitmap = ImageUtils.decodeBase64Image(captcha.img)
                    // Falls back to a fresh state if the LiveData value is null, so the captcha
                    // fields are still stored.
                    val currentState = _uiState.value ?: LoginUiState()
                    _uiState.value = currentState.copy(
                        captchaImage = bitmap,
                        captchaUuid = captcha.uuid,
                        captchaEnabled = captcha.captchaEnabled
                    )
                }
                is Resource.Error -> {
                    _errorMessage.value = result.resolveMessage(application)
                }
                is Resource.Loading -> {}
            }
        }
    }

    /**
     * 账号密码登录
     */
    fun login(phone: String, password: String, captchaCode: String) {
        // This snapshot is taken when the method is called, and the captcha uuid sent in the
        // request comes from it.
        val currentState = _uiState.value ?: LoginUiState()
        viewModelScope.launch {
            _uiState.value = currentState.copy(isLoading = true)

            // The uuid becomes an empty string when no captcha has loaded yet.
            val request = LoginRequest(
                grantType = "password",
                phoneNumber = phone,
                password = password,
                code = captchaCode,
                uuid = currentState.captchaUuid ?: ""
            )

            when (val result = authRepository.login(request)) {
                is Resource.Success -> {
                    // Re-reads the live value instead of using the snapshot, so changes made
                    // during the request, such as a new countdown tick, are kept.
                    _uiState.value = _uiState.value?.copy(isLoading = false)
                    _loginSuccess.value = true
                }
                is Resource.Error -> {
                    // Clears loading before posting the error. The loadCaptcha call that follows
                    // fetches a fresh captcha and replaces the uuid for the next attempt.
                    _uiState.value = _uiState.value?.copy(isLoading = false)
                    _errorMessage.value = result.resolveMessage(application)
                    // 登录失败后刷新验证码
                    loadCaptcha()
                }
                is Resource.Loading -> {}
            }
        }
    }

    /**
     * 发送短信验证码
     */
    fun sendSmsCode(phone: String) {
        viewModelScope.launch {
            when (val result = authRepository.sendSmsCode(phone)) {
                is Resource.Success -> {
                    // The countdown starts only after the server accepts the send. A failure just
                    // posts an error and leaves smsCountdown unchanged.
                    startCountdown()
                }
                is Resource.Error -> {
                    _errorMessage.value = result.resolveMessage(application)
                }
                is Resource.Loading -> {}
            }
        }
    }

    /**
     * 短信登录
     */
    fun smsLogin(phone: String, smsCode: String, captchaCode: String) {
        val currentState = _uiState.value ?: LoginUiState()
        viewModelScope.launch {
            // Shows loading from the call-time snapshot. On failure this path keeps the current
            // captcha instead of reloading it.
            _uiState.value = currentState.copy(isLoading = true)

            val request = SmsLoginRequest(
                grantType = "sms",
                phoneNumber = phone,
                smsCode = smsCode,
                code = captchaCode,
                uuid = currentState.captchaUuid ?: ""
            )

            when (val result = authRepository.smsLogin(request)) {
                is Resource.Success -> {
                    _uiState.value = _uiState.value?.copy(isLoading = false)
                    _loginSuccess.value = true
                }
                is Resource.Error -> {
                    _uiState.value = _uiState.value?.copy(isLoading = false)
                    _errorMessage.value = result.resolveMessage(application)
                }
                is Resource.Loading -> {}
            }
        }
    }

    /**
     * 第三方登录
     * 通过授权码和 state 标识获取登录结果
     * @param code 授权码
     * @param state 状态标识
     */
    fun socialLogin(code: String, state: String) {
        val currentState = _uiState.value ?: LoginUiState()
        viewModelScope.launch {
            _uiState.value = currentState.copy(isLoading = true)

            // The social request carries only the authorization code and state, with no captcha
            // fields.
            val request = SocialLoginRequest(socialCode = code, socialState = state)

            when (val result = authRepository.socialLogin(request)) {
                is Resource.Success -> {
                    _uiState.value = _uiState.value?.copy(isLoading = false)
                    _loginSuccess.value = true
                }
                is Resource.Error -> {
                    _uiState.value = _uiState.value?.copy(isLoading = false)
                    _errorMessage.value = result.resolveMessage(application)
                }
                is Resource.Loading -> {}
            }
        }
    }

    /**
     * 开始倒计时
     * 延迟协程在 ViewModel 销毁时自动取消，避免内存泄漏
     */
    private fun startCountdown() {
        // Cancels any running countdown first, so a resend restarts the count at 60 instead of
        // running two loops that write smsCountdown.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Publishes 60, 59, …, 1, each held for about one second. About 60 seconds after the
            // send succeeds, it writes 0.
            for (i in 60 downTo 1) {
                _uiState.value = _uiState.value?.copy(smsCountdown = i)
                delay(1000)
            }
            _uiState.value = _uiState.value?.copy(smsCountdown = 0)
        }
    }

    /**
     * 清除错误消息
     */
    fun onErrorShown() {
        // Called by the screen after it shows the error, so the same message is not shown again.
        _errorMessage.value = null
    }

    /**
     * 重置登录成功状态
     */
    fun onLoginSuccessHandled() {
        _loginSuccess.value = false
    }

    /**
     * ViewModel 销毁时取消倒计时协程
     */
    override fun onCleared() {
        // Stops the countdown loop before the ViewModel is released.
        countdownJob?.cancel()
        super.onCleared()
    }

    companion object {
        /**
         * ViewModel 工厂方法
         * 从 AppContainer 获取 authRepository，通过 viewModelFactory DSL 注册
         */
        fun factory(application: Application): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // The cast requires the app's Application class to be TTAppApplication; any
                    // other class throws ClassCastException when the factory builds the ViewModel.
                    val container = (application as TTAppApplication).container
                    LoginViewModel(application, container.authRepository)
                }
            }
    }
}
