/*
 * Drives the profile edit screen by holding one ProfileEditUiState in LiveData and updating it
 * from repository calls launched in viewModelScope. Creation starts a profile load and a captcha
 * load without waiting on either, and each copies only its own fields into the current state.
 * Saving snapshots the state and sends its fields with the captcha uuid. It then clears the
 * loading flag and reports either success or an error. The error and success signals stay set
 * until the page calls the matching handled method.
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
import org.pelsabex.tt.TTAppAndroid.data.repository.AuthRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.UserRepository
import org.pelsabex.tt.TTAppAndroid.model.UpdateProfileRequest
import org.pelsabex.tt.TTAppAndroid.util.ImageUtils
import org.pelsabex.tt.TTAppAndroid.util.Resource

/**
 * 编辑个人资料页面 ViewModel。
 *
 * 创建时加载当前用户信息以预填字段，同时获取验证码图片。
 * 保存时将昵称、邮箱、生日、年级、验证码等一次性提交后端更新；
 * 当返回 [Resource.Error] 时自动刷新验证码，
 * [Resource.Success] 时通过 [saveSuccess] 通知页面。
 */
class ProfileEditViewModel(
    private val application: Application,
    private val userRepository: UserRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * Starts non-null with defaults, and every update copies the latest value, so no loader
     * overwrites fields set by another.
     */
    private val _uiState = MutableLiveData(ProfileEditUiState())
    val uiState: LiveData<ProfileEditUiState> = _uiState

    /**
     * Holds one message until onErrorShown sets it back to null, so a re-attached observer does
     * not show it twice.
     */
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _saveSuccess = MutableLiveData(false)
    val saveSuccess: LiveData<Boolean> = _saveSuccess

    init {
        loadProfile()
        loadCaptcha()
    }

    /** 从后端加载用户信息并预填编辑框字段 */
    fun loadProfile() {
        viewModelScope.launch {
            when (val result = userRepository.getUserInfo()) {
                is Resource.Success -> {
                    val info = result.data
                    // Example: a null nickName with userName "u1" gives "u1", and both null gives
                    // "". A null grade becomes "G1".
                    _uiState.value = _uiState.value?.copy(
                        nickName = info.nickName ?: info.userName ?: "",
                        email = info.email ?: "",
                        birthDate = info.birthDate ?: "",
                        grade = info.grade ?: "G1"
                    )
                }
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> {}
            }
        }
    }

    /** 刷新验证码图片 */
    fun loadCaptcha() {
        viewModelScope.launch {
            when (val result = authRepository.getCaptcha()) {
                is Resource.Success -> {
                    val captcha = result.data
                    _uiState.value = _uiState.value?.copy(
                        captchaImage = ImageUtils.decodeBase64Image(captcha.img),
                        captchaUuid = captcha.uuid,
                        captchaEnabled = captcha.captchaEnabled
                    )
                }
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> {}
            }
        }
    }

    /**
     * 保存用户资料。
     *
     * 每次保存携带验证码与 uuid。
     * 邮箱与生日为空时传 null 而非空字符串。
     */
    fun save(nickName: String, email: String, birthDate: String, grade: String, captchaCode: String) {
        // Captured before launching, so the uuid sent is the one held when save was called.
        val current = _uiState.value ?: ProfileEditUiState()
        viewModelScope.launch {
            _uiState.value = current.copy(isLoading = true)
            // A blank email or birthDate, such as "  ", becomes null, and a missing uuid is sent
            // as an empty string.
            val request = UpdateProfileRequest(
                nickName = nickName,
                email = email.ifBlank { null },
                birthDate = birthDate.ifBlank { null },
                grade = grade,
                code = captchaCode,
                uuid = current.captchaUuid ?: ""
            )
            when (val result = userRepository.updateProfile(request)) {
                is Resource.Success -> {
                    // Copies the latest state rather than the snapshot, so a captcha refreshed in
                    // the meantime is kept.
                    _uiState.value = _uiState.value?.copy(isLoading = false)
                    _saveSuccess.value = true
                }
                is Resource.Error -> {
                    _uiState.value = _uiState.value?.copy(isLoading = false)
                    _errorMessage.value = result.resolveMessage(application)
                    // A failed save fetches a new captcha, replacing the image and uuid, so the
                    // next attempt submits against it.
                    loadCaptcha()
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun onErrorShown() { _errorMessage.value = null }
    fun onSaveSuccessHandled() { _saveSuccess.value = false }

    companion object {
        fun factory(application: Application): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // The cast throws ClassCastException unless the application is a
                    // TTAppApplication, and the repositories come from its container.
                    val container = (application as TTAppApplication).container
                    ProfileEditViewModel(application, container.userRepository, container.authRepository)
                }
            }
    }
}
