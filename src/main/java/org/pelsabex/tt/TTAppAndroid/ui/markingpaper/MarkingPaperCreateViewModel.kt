/*
 * Backs a screen that creates a marking paper: it loads the user's default grade on construction,
 * uploads images and keeps their returned URLs, and submits the create request. Each network call
 * runs in viewModelScope and moves uiState through a busy flag (isUploading or isSubmitting) that
 * is set before the call and cleared on success or error. Results go out as LiveData events
 * (errorMessage, message, createdId) that the UI must reset through the matching
 * on…Handled/on…Shown method after use. Instances come from the companion factory, which takes the
 * repositories from the application container.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

import android.app.Application
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.pelsabex.tt.TTAppAndroid.TTAppApplication
import org.pelsabex.tt.TTAppAndroid.data.repository.MarkingPaperRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.UserRepository
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperCreateRequest
import org.pelsabex.tt.TTAppAndroid.util.Resource

class MarkingPaperCreateViewModel(
    private val application: Application,
    private val repository: MarkingPaperRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    /**
     * Starts from a default state, so the `?.copy` calls below always apply; each copy changes
     * only the named fields and keeps the others.
     */
    private val _uiState = MutableLiveData(MarkingPaperCreateUiState())
    val uiState: LiveData<MarkingPaperCreateUiState> = _uiState

    /** The user's default grade (userInfo.grade); null when the lookup fails. */
    private val _defaultGrade = MutableLiveData<String?>()
    val defaultGrade: LiveData<String?> = _defaultGrade

    /**
     * errorMessage and message carry one-shot texts that stay set until onErrorShown or
     * onMessageShown clears them.
     */
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    /** The new paper id once creation succeeds. */
    private val _createdId = MutableLiveData<Long?>()
    val createdId: LiveData<Long?> = _createdId

    init {
        loadDefaultGrade()
    }

    /**
     * A Loading result leaves defaultGrade without any value at all, which is different from the
     * null set on Error.
     */
    private fun loadDefaultGrade() {
        viewModelScope.launch {
            when (val result = userRepository.getUserInfo()) {
                is Resource.Success -> _defaultGrade.value = result.data.grade
                is Resource.Error -> _defaultGrade.value = null
                is Resource.Loading -> Unit
            }
        }
    }

    /** Uploads the taken photo (ignored when cancelled or without a uri). */
    fun uploadPhoto(photo: PhotoResult) {
        if (photo.canceled) return
        val uri = photo.localUri ?: return
        uploadUri(uri, photo.fileName, photo.contentType)
    }

    /** Uploads the picked image uri (fileName taken from the uri, contentType image/jpeg). */
    fun uploadPicked(uri: Uri) {
        val fileName = fileNameFromUri(uri)
        uploadUri(uri, fileName.ifBlank { "photo.jpg" }, "image/jpeg")
    }

    /**
     * Sets isUploading, reads the whole stream into memory and wraps it as a multipart field named
     * "file" before calling the repository. A read failure and an upload error both clear
     * isUploading and set errorMessage.
     */
    private fun uploadUri(uri: Uri, fileName: String, contentType: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(isUploading = true)
            val part = try {
                val bytes = application.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    ?: throw IllegalArgumentException("empty stream")
                val body: RequestBody = bytes.toRequestBody(contentType.toMediaType())
                MultipartBody.Part.createFormData("file", fileName, body)
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(isUploading = false)
                _errorMessage.value =
                    application.getString(org.pelsabex.tt.TTAppAndroid.R.string.error_image_read_failed)
                return@launch
            }
            when (val result = repository.uploadImage(part)) {
                is Resource.Success -> {
                    // The current list is read again after the suspend, so removals made during
                    // the upload are kept; the new URL is appended, e.g. ["a"] plus "b" gives
                    // ["a","b"].
                    val next = _uiState.value?.paperImages.orEmpty() + result.data.url
                    _uiState.value = _uiState.value?.copy(isUploading = false, paperImages = next)
                    _message.value =
                        application.getString(org.pelsabex.tt.TTAppAndroid.R.string.mp_image_uploaded)
                }
                is Resource.Error -> {
                    _uiState.value = _uiState.value?.copy(isUploading = false)
                    _errorMessage.value = result.resolveMessage(application)
                }
                is Resource.Loading -> Unit
            }
        }
    }

    fun removeImage(url: String) {
        // Drops every entry equal to url, so ["a","b","a"] minus "a" leaves ["b"].
        val next = _uiState.value?.paperImages.orEmpty().filterNot { it == url }
        _uiState.value = _uiState.value?.copy(paperImages = next)
    }

    /**
     * Only a Success result sets createdId; an Error clears isSubmitting and sets errorMessage.
     */
    fun submit(request: MarkingPaperCreateRequest) {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(isSubmitting = true)
            when (val result = repository.create(request)) {
                is Resource.Success -> {
                    _uiState.value = _uiState.value?.copy(isSubmitting = false)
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
     * Clearing these values stops a later observer, for example after a configuration change, from
     * acting on the same event again.
     */
    fun onCreatedHandled() { _createdId.value = null }
    fun onErrorShown() { _errorMessage.value = null }
    fun onMessageShown() { _message.value = null }

    private fun fileNameFromUri(uri: Uri): String {
        // The decoded last segment is cut after its last '/', so "primary:DCIM/IMG_1.jpg" gives
        // "IMG_1.jpg". A segment without a dot, such as "42", falls back to a name stamped with
        // the current millis.
        val last = uri.lastPathSegment?.substringAfterLast('/') ?: ""
        if (last.isNotBlank() && last.contains('.')) return last
        return "photo_${System.currentTimeMillis()}.jpg"
    }

    companion object {
        fun factory(application: Application): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws ClassCastException unless the app's Application is
                // TTAppApplication.
                val container = (application as TTAppApplication).container
                MarkingPaperCreateViewModel(
                    application = application,
                    repository = container.markingPaperRepository,
                    userRepository = container.userRepository,
                )
            }
        }
    }
}
