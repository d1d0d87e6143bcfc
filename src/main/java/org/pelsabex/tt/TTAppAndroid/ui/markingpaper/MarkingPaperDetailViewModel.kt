/*
 * Backs the detail screen for one marking paper: it loads the paper, can resubmit it for AI
 * analysis or delete it, and polls the analysis status while the paper is PENDING or PROCESSING.
 * load fetches the full detail and sets uiState.isPolling from the AI status, then starts or stops
 * the poll loop. reanalyze marks the paper PENDING locally and starts polling. The loop copies
 * status fields into the cached paper and, once processing ends, stops itself and calls load
 * again. The isPolling flag in uiState is the shared switch the loop checks, while one-shot
 * errors, messages and deletion go out through separate LiveData that the screen resets.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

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
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.TTAppApplication
import org.pelsabex.tt.TTAppAndroid.data.repository.MarkingPaperRepository
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingAiStatus
import org.pelsabex.tt.TTAppAndroid.util.Resource

class MarkingPaperDetailViewModel(
    private val application: Application,
    private val repository: MarkingPaperRepository,
    private val paperId: Long,
) : ViewModel() {

    private val _uiState = MutableLiveData(MarkingPaperDetailUiState())
    val uiState: LiveData<MarkingPaperDetailUiState> = _uiState

    /**
     * Errors from reanalyze and delete only; a failed load goes into uiState.errorMessage instead,
     * so the screen can show the two kinds differently.
     */
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    private val _deleted = MutableLiveData(false)
    val deleted: LiveData<Boolean> = _deleted

    /**
     * At most one poll loop runs at a time, because startPolling cancels any job held here before
     * launching another.
     */
    private var pollJob: Job? = null

    init {
        load()
    }

    fun load() {
        _uiState.value = _uiState.value?.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            when (val result = repository.detail(paperId)) {
                is Resource.Success -> {
                    val paper = result.data
                    // isPolling is written before startPolling is called, because startPolling
                    // returns at once when the flag is false.
                    _uiState.value = _uiState.value?.copy(
                        isLoading = false,
                        paper = paper,
                        isPolling = isProcessing(paper.aiStatus),
                    )
                    if (isProcessing(paper.aiStatus)) {
                        startPolling()
                    } else {
                        stopPolling()
                    }
                }
                is Resource.Error -> {
                    // This also runs when the poll loop's final reload fails, so the flag is
                    // cleared and no loop is left running.
                    stopPolling()
                    _uiState.value = _uiState.value?.copy(
                        isLoading = false,
                        errorMessage = result.resolveMessage(application),
                    )
                }
                is Resource.Loading -> Unit
            }
        }
    }

    fun reanalyze() {
        _uiState.value = _uiState.value?.copy(isReanalyzing = true)
        viewModelScope.launch {
            when (val result = repository.analyze(paperId)) {
                is Resource.Success -> {
                    // Mark the paper PENDING locally right away and start polling
                    // its status until the analysis finishes.
                    val current = _uiState.value?.paper
                    _uiState.value = _uiState.value?.copy(
                        isReanalyzing = false,
                        paper = current?.copy(aiStatus = MarkingAiStatus.PENDING),
                        isPolling = true,
                    )
                    _message.value = application.getString(R.string.mp_reanalyze_submitted)
                    startPolling()
                }
                is Resource.Error -> {
                    _uiState.value = _uiState.value?.copy(isReanalyzing = false)
                    _errorMessage.value = result.resolveMessage(application)
                }
                is Resource.Loading -> Unit
            }
        }
    }

    fun delete() {
        viewModelScope.launch {
            when (val result = repository.delete(paperId)) {
                is Resource.Success -> {
                    stopPolling()
                    _deleted.value = true
                }
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> Unit
            }
        }
    }

    /**
     * Poll [MarkingPaperRepository.status] every [POLL_INTERVAL_MS] until the paper
     * leaves PENDING/PROCESSING, then reload the full detail.
     *
     * Calling [startPolling] while a loop is running cancels it and starts a new one.
     */
    private fun startPolling() {
        // The old loop is cancelled even when the flag check below then prevents a new one from
        // starting.
        pollJob?.cancel()
        if (_uiState.value?.isPolling == false) return
        pollJob = viewModelScope.launch {
            while (true) {
                delay(POLL_INTERVAL_MS)
                // The flag is checked after each delay so that clearing isPolling ends the loop
                // before another request is made.
                if (_uiState.value?.isPolling == false) break
                // Failed status requests are ignored and retried on the next tick, so a failing
                // network keeps polling every interval.
                when (val result = repository.status(paperId)) {
                    is Resource.Success -> {
                        val status = result.data
                        _uiState.value = _uiState.value?.copy(
                            paper = _uiState.value?.paper?.copy(
                                aiStatus = status.aiStatus,
                                aiErrorMsg = status.aiErrorMsg,
                                retryCount = status.retryCount,
                            ),
                        )
                        // stopPolling() cancels this job, which ends the loop.
                        if (!isProcessing(status.aiStatus)) {
                            // Cancelling this job takes effect only at the next suspension point,
                            // so load below still runs; it launches in viewModelScope and does not
                            // depend on this job.
                            stopPolling()
                            load()
                        }
                    }
                    is Resource.Error, is Resource.Loading -> Unit
                }
            }
        }
    }

    private fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
        // Only changes the state when polling was on, so observers get no extra emission.
        if (_uiState.value?.isPolling == true) {
            _uiState.value = _uiState.value?.copy(isPolling = false)
        }
    }

    private fun isProcessing(status: MarkingAiStatus): Boolean =
        status == MarkingAiStatus.PENDING || status == MarkingAiStatus.PROCESSING

    /**
     * LiveData redelivers its last value to new observers, so these resets stop the screen from
     * acting twice on the same event, such as after a rotation.
     */
    fun onDeletedHandled() { _deleted.value = false }
    fun onErrorShown() { _errorMessage.value = null }
    fun onMessageShown() { _message.value = null }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is also cancelled when the model is cleared; this cancels the loop
        // explicitly.
        pollJob?.cancel()
    }

    companion object {
        /**
         * 2_000 ms, so the status is requested about every two seconds while processing.
         */
        private const val POLL_INTERVAL_MS = 2_000L
        fun factory(application: Application, paperId: Long): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // Requires the application to be a TTAppApplication, otherwise the cast throws
                    // when the model is created.
                    val app = application as TTAppApplication
                    MarkingPaperDetailViewModel(
                        application = application,
                        repository = app.container.markingPaperRepository,
                        paperId = paperId,
                    )
                }
            }
    }
}
