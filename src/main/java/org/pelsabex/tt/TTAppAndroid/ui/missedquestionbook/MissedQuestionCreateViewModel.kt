/*
 * Backs a screen for creating a missed-question entry: it loads the user's grade as a default,
 * uploads photos, and submits a create request. Upload and submit flags and image data live in
 * uiState. The error, message, created-ID and inserted-markdown values act as one-shot events, and
 * the UI clears each by calling the matching on… method after handling it. All work runs in
 * viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.launch
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.TTAppApplication
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionBookRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.UserRepository
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionCreateRequest
import org.pelsabex.tt.TTAppAndroid.util.CameraService
import org.pelsabex.tt.TTAppAndroid.util.Resource

class MissedQuestionCreateViewModel(
    private val application: Application,
    private val repository: MissedQuestionBookRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Nothing here sets uiState to null, so each ?.copy update below has a state to copy from.
     */
    private val _uiState = MutableLiveData(MissedQuestionCreateUiState())
    val uiState: LiveData<MissedQuestionCreateUiState> = _uiState

    /**
     * Stays unset until getUserInfo returns, then holds the user's grade or null on error, so
     * observers treat null as no default.
     */
    private val _defaultGrade = MutableLiveData<String?>()
    val defaultGrade: LiveData<String?> = _defaultGrade

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    private val _createdId = MutableLiveData<Long?>()
    val createdId: LiveData<Long?> = _createdId

    init {
        // Running this in init loads the grade once per ViewModel instance, not again after a
        // configuration change.
        loadDefaultGrade()
    }

    private fun loadDefaultGrade() {
        viewModelScope.launch {
            when (val result = userRepository.getUserInfo()) {
                is Resource.Success -> _defaultGrade.value = result.data.grade
                is Resource.Error -> _defaultGrade.value = null
                is Resource.Loading -> Unit
            }
        }
    }

    fun uploadPhoto(photo: PhotoResult) {
        // A canceled photo returns before launching, so no upload runs and cleanup is not called
        // for it.
        if (photo.canceled) return
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(isUploading = true)
                when (val result = CameraService.upload(application, photo)) {
                    is Resource.Success -> {
                        // Appends to the current list, so [a] plus b gives [a, b]; a URL already
                        // present is added again.
                        val newUrls = (_uiState.value?.uploadedImageUrls.orEmpty() + result.data.url)
                        // Markdown snippet for the uploaded image, to be inserted by the UI
                        _uiState.value = _uiState.value?.copy(
                            isUploading = false,
                            uploadedImageUrls = newUrls,
                            insertedImageMarkdown = "![图片](${result.data.url})\n"
                        )
                        // Success message is a one-shot event, cleared by onMessageShown.
                        _message.value = application.getString(R.string.mq_image_uploaded)
                    }
                    is Resource.Error -> {
                        _uiState.value = _uiState.value?.copy(isUploading = false)
                        _errorMessage.value = result.resolveMessage(application)
                    }
                    is Resource.Loading -> Unit
                }
            } finally {
                // Runs after either outcome, or when leaving the screen cancels the upload, so the
                // photo's temporary data is always released.
                CameraService.cleanup(application, photo)
            }
        }
    }

    fun removeImage(url: String) {
        // Removes every entry equal to url; an unknown url leaves the list as it was.
        val newUrls = _uiState.value?.uploadedImageUrls.orEmpty().filterNot { it == url }
        _uiState.value = _uiState.value?.copy(uploadedImageUrls = newUrls)
    }

    fun onImageMarkdownInserted() {
        _uiState.value = _uiState.value?.copy(insertedImageMarkdown = null)
    }

    fun submit(request: MissedQuestionCreateRequest) {
        viewModelScope.launch {
            // The flag is set before the repository call, and both the Success and Error branches
            // clear it.
            _uiState.value = _uiState.value?.copy(isSubmitting = true)
            when (val result = repository.create(request)) {
                is Resource.Success -> {
                    _uiState.value = _uiState.value?.copy(isSubmitting = false)
                    // The new entry's id signals the UI that creation succeeded; onCreatedHandled
                    // clears it afterwards.
                    _createdId.value = result.data.id
                }
                is Resource.Error -> {
                    _uiState.value = _uiState.value?.copy(isSubmitting = false)
                    _errorMessage.value = result.resolveMessage(application)
                }
                is Resource.Loading -> Unit
            }
        }
    }

    /**
     * Same one-shot reset as insertedImageMarkdown; without it a re-attached observer would handle the
     * creation twice.
     */
    fun onCreatedHandled() {
        _createdId.value = null
    }

    fun onErrorShown() {
        // Clearing it keeps a re-attached observer from showing the same error again.
        _errorMessage.value = null
    }

    fun onMessageShown() {
        _message.value = null
    }

    companion object {
        fun factory(application: Application): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast requires the app's Application to be TTAppApplication, otherwise it
                // throws ClassCastException; the repositories come from its shared container.
                val container = (application as TTAppApplication).container
                MissedQuestionCreateViewModel(
                    application,
                    container.missedQuestionBookRepository,
                    container.userRepository
                )
            }
        }
    }
}
