/*
 * Drives the profile screen by exposing a ProfileUiState plus separate error and event LiveData,
 * which coroutines in viewModelScope fill from the user and auth repositories. Creating the view
 * model starts a profile load. A successful nickname or grade update sets updateSuccess and then
 * reloads the profile. Event values (updateSuccess, logoutEvent, bindSuccess, errorMessage) stay
 * set until the UI calls the matching on...Handled or onErrorShown method. The companion factory
 * takes its dependencies from the TTAppApplication container.
 */
package org.pelsabex.tt.TTAppAndroid.ui.user

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.launch
import org.pelsabex.tt.TTAppAndroid.TTAppApplication
import org.pelsabex.tt.TTAppAndroid.data.local.TokenManager
import org.pelsabex.tt.TTAppAndroid.data.repository.AuthRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.UserRepository
import org.pelsabex.tt.TTAppAndroid.model.SocialLoginRequest
import org.pelsabex.tt.TTAppAndroid.model.UpdateProfileRequest
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.pelsabex.tt.TTAppAndroid.util.Validators

class ProfileViewModel(
    private val application: Application,
    private val userRepository: UserRepository,
    private val authRepository: AuthRepository,
    private val tokenManager: TokenManager
) : ViewModel() {

    /**
     * Starts non-null with isLoading true, so the screen shows loading before the first result and
     * the copy in loadProfile has a value to copy.
     */
    private val _uiState = MutableLiveData(ProfileUiState())
    val uiState: LiveData<ProfileUiState> = _uiState

    /**
     * Errors go here rather than into ProfileUiState.errorMessage, so the UI can show each one
     * once and clear it with onErrorShown.
     */
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _updateSuccess = MutableLiveData(false)
    val updateSuccess: LiveData<Boolean> = _updateSuccess

    private val _logoutEvent = MutableLiveData(false)
    val logoutEvent: LiveData<Boolean> = _logoutEvent

    private val _bindSuccess = MutableLiveData(false)
    val bindSuccess: LiveData<Boolean> = _bindSuccess

    init {
        loadProfile()
    }

    fun loadProfile() {
        viewModelScope.launch {
            // Only the loading flag and error field change, so the fields already shown stay
            // visible during a reload.
            _uiState.value = _uiState.value?.copy(isLoading = true, errorMessage = null)
            when (val result = userRepository.getUserInfo()) {
                is Resource.Success -> {
                    val info = result.data
                    // Builds a fresh state, so isLoading is false and errorMessage is null. The
                    // name falls back from nickName to userName to "": for example, nickName null
                    // and userName "amy" gives "amy".
                    _uiState.value = ProfileUiState(
                        nickName = info.nickName ?: info.userName ?: "",
                        phone = Validators.maskPhone(info.phoneNumber),
                        grade = Grades.labelOf(info.grade, application),
                        isLoading = false
                    )
                }
                is Resource.Error -> {
                    // 使用 tokenManager.username 兜底
                    val fallbackName = tokenManager.getUsername() ?: ""
                    // On failure, the values already shown stay, an empty nickname takes the
                    // fallback name, and the error is shown.
                    val shown = _uiState.value ?: ProfileUiState()
                    _uiState.value = shown.copy(
                        nickName = shown.nickName.ifEmpty { fallbackName },
                        isLoading = false
                    )
                    _errorMessage.value = result.resolveMessage(application)
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun updateNickname(nickName: String) {
        viewModelScope.launch {
            // Only the first field of the request is set, and the other three are null.
            when (val result = userRepository.updateProfile(UpdateProfileRequest(nickName, null, null, null))) {
                is Resource.Success -> {
                    _updateSuccess.value = true
                    // loadProfile launches its own coroutine, so the profile refresh finishes
                    // after updateSuccess is already true.
                    loadProfile()
                }
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> {}
            }
        }
    }

    fun updateGrade(grade: String) {
        viewModelScope.launch {
            // Here only the fourth field, the grade, is set.
            when (val result = userRepository.updateProfile(UpdateProfileRequest(null, null, null, grade))) {
                is Resource.Success -> {
                    _updateSuccess.value = true
                    loadProfile()
                }
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> {}
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // The logout result is not checked, and logoutEvent is set once the call returns,
            // whatever it returned.
            authRepository.logout()
            _logoutEvent.value = true
        }
    }

    fun bindWechat(code: String, state: String) {
        viewModelScope.launch {
            // On success only bindSuccess is set, and the profile is not reloaded.
            when (val result = authRepository.bindWechat(SocialLoginRequest(socialCode = code, socialState = state))) {
                is Resource.Success -> _bindSuccess.value = true
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> {}
            }
        }
    }

    /**
     * LiveData hands its last value to each new observer, so without these resets an event would
     * fire again, for example after the screen is recreated.
     */
    fun onBindSuccessHandled() { _bindSuccess.value = false }
    fun onErrorShown() { _errorMessage.value = null }
    fun onUpdateSuccessHandled() { _updateSuccess.value = false }
    fun onLogoutHandled() { _logoutEvent.value = false }

    companion object {
        fun factory(application: Application): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws ClassCastException unless the application is a TTAppApplication.
                val container = (application as TTAppApplication).container
                ProfileViewModel(
                    application = application,
                    userRepository = container.userRepository,
                    authRepository = container.authRepository,
                    tokenManager = container.tokenManager
                )
            }
        }
    }
}
