/*
 * Drives the registration screen: it fetches a captcha when created, sends an SMS code and runs a
 * resend countdown, and submits the registration form together with the stored captcha uuid. Every
 * result lands in one of three LiveData streams: a UI state replaced through copy, a one-shot
 * error message and a success flag. The view is expected to call onErrorShown and
 * onRegisterSuccessHandled after consuming those events, so they are not delivered again. A failed
 * registration requests a new captcha, which replaces the stored image and uuid.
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
import org.pelsabex.tt.TTAppAndroid.model.RegisterRequest
import org.pelsabex.tt.TTAppAndroid.util.ImageUtils
import org.pelsabex.tt.TTAppAndroid.util.Resource

class RegisterViewModel(
    private val application: Application,
    private val authRepository: AuthRepository
) : ViewModel() {

    companion object {
        fun factory(application: Application): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast assumes the Application is TTAppApplication; any other Application
                // subclass throws ClassCastException when the factory builds the model.
                val container = (application as TTAppApplication).container
                RegisterViewModel(application, container.authRepository)
            }
        }
    }

    private val _uiState = MutableLiveData(RegisterUiState())
    val uiState: LiveData<RegisterUiState> = _uiState

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _registerSuccess = MutableLiveData(false)
    val registerSuccess: LiveData<Boolean> = _registerSuccess

    private var countdownJob: Job? = null

    init {
        // Runs once per ViewModel instance, so a configuration change keeps the existing captcha
        // instead of fetching another.
        loadCaptcha()
    }

    fun loadCaptcha() {
        viewModelScope.launch {
            when (val result = authRepository.getCaptcha()) {
                is Resource.Success -> {
                    val captcha = result.data
                    // Falls back to a fresh default state if the value is null, and copy leaves
                    // the loading flag and countdown as they were.
                    _uiState.value = (_uiState.value ?: RegisterUiState()).copy(
                        captchaImage = ImageUtils.decodeBase64Image(captcha.img),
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

    fun register(phoneNumber: String, password: String, grade: String, smsCode: String, captchaCode: String) {
        // The state is captured before the coroutine starts, so the request carries the captcha
        // uuid held at call time.
        val currentState = _uiState.value ?: RegisterUiState()
        viewModelScope.launch {
            _uiState.value = currentState.copy(isLoading = true)
            val request = RegisterRequest(
                phoneNumber,
                password,
                grade,
                smsCode,
                captchaCode,
                currentState.captchaUuid ?: ""
            )
            when (val result = authRepository.register(request)) {
                is Resource.Success -> {
                    // Copies the live value rather than currentState, so countdown ticks that
                    // happened during the request are not overwritten.
                    _uiState.value = _uiState.value?.copy(isLoading = false)
                    _registerSuccess.value = true
                }
                is Resource.Error -> {
                    _uiState.value = _uiState.value?.copy(isLoading = false)
                    _errorMessage.value = result.resolveMessage(application)
                    // Fetches a new captcha after a failure, so the next attempt sends a fresh
                    // uuid.
                    loadCaptcha()
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun sendSmsCode(phone: String) {
        viewModelScope.launch {
            when (val result = authRepository.sendSmsCode(phone)) {
                is Resource.Success -> {
                    startCountdown()
                }
                is Resource.Error -> {
                    _errorMessage.value = result.resolveMessage(application)
                }
                is Resource.Loading -> {}
            }
        }
    }

    private fun startCountdown() {
        // Cancelling first makes a second successful send restart the countdown at 60 instead of
        // running two loops that overwrite each other.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Emits 60, 59, and so on down to 1, one second apart, then 0 after about 60 seconds.
            for (i in 60 downTo 1) {
                _uiState.value = _uiState.value?.copy(countdown = i)
                delay(1000)
            }
            _uiState.value = _uiState.value?.copy(countdown = 0)
        }
    }

    fun onErrorShown() {
        // Resetting to null marks the message consumed, so an observer that subscribes again does
        // not receive it a second time.
        _errorMessage.value = null
    }

    fun onRegisterSuccessHandled() {
        _registerSuccess.value = false
    }

    override fun onCleared() {
        countdownJob?.cancel()
        super.onCleared()
    }
}
