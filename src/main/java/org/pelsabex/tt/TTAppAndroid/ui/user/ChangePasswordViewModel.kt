/*
 * Backs a change-password screen by publishing loading, error, success and empty-password state as
 * LiveData, each filled from UserRepository calls launched in viewModelScope. changePassword
 * raises the loading flag, sends both passwords as one request, then either raises the success
 * flag or publishes an error message. The screen must reset the error and success values after
 * handling them. The factory builds the model from the application's container.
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
import org.pelsabex.tt.TTAppAndroid.data.repository.UserRepository
import org.pelsabex.tt.TTAppAndroid.model.ChangePasswordRequest
import org.pelsabex.tt.TTAppAndroid.util.Resource

class ChangePasswordViewModel(
    private val application: Application,
    private val userRepository: UserRepository
) : ViewModel() {

    private val _isLoading = MutableLiveData(false)
    /** true while a password-change request is in flight. */
    val isLoading: LiveData<Boolean> = _isLoading

    private val _errorMessage = MutableLiveData<String?>()
    /** One-shot error event; cleared by [onErrorShown]. */
    val errorMessage: LiveData<String?> = _errorMessage

    private val _changeSuccess = MutableLiveData(false)
    /** One-shot event fired when password change succeeds. */
    val changeSuccess: LiveData<Boolean> = _changeSuccess

    private val _isEmptyPassword = MutableLiveData(false)
    /** true if no password is set (empty password). */
    val isEmptyPassword: LiveData<Boolean> = _isEmptyPassword

    /**
     * Load isEmptyPassword from repository.
     */
    fun loadIsEmptyPassword() {
        viewModelScope.launch {
            when (val result = userRepository.isEmptyPassword()) {
                is Resource.Success -> _isEmptyPassword.value = result.data
                is Resource.Error -> _isEmptyPassword.value = false  // assume has password on error
                is Resource.Loading -> { /* ignored */ }
            }
        }
    }

    fun changePassword(oldPassword: String, newPassword: String) {
        viewModelScope.launch {
            // Both the Success and Error branches reset the loading flag, but a Loading result
            // leaves it true.
            _isLoading.value = true
            val request = ChangePasswordRequest(oldPassword, newPassword)
            when (val result = userRepository.changePassword(request)) {
                is Resource.Success -> {
                    _isLoading.value = false
                    _changeSuccess.value = true
                }
                is Resource.Error -> {
                    _isLoading.value = false
                    // The error is turned into text with the Application passed in, so the message
                    // does not need an Activity context.
                    _errorMessage.value = result.resolveMessage(application)
                }
                is Resource.Loading -> { /* ignored */ }
            }
        }
    }

    /**
     * LiveData hands its latest value to every new observer, so the error stays set until this
     * nulls it and would show again after re-observation.
     */
    fun onErrorShown() {
        _errorMessage.value = null
    }

    /**
     * Same reset as for errors, so a returning observer does not act on a success it has already
     * handled.
     */
    fun onChangeSuccessHandled() {
        _changeSuccess.value = false
    }

    companion object {
        fun factory(application: Application): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    // The cast throws ClassCastException if the app's Application class is not
                    // TTAppApplication.
                    val container = (application as TTAppApplication).container
                    ChangePasswordViewModel(
                        application = application,
                        userRepository = container.userRepository
                    )
                }
            }
        }
    }
}
