/*
 * Drives a paged list of missed questions. start, refresh, applyFilter, goToPage and setPageSize
 * all lead into loadPage, which marks the state as loading, cancels any earlier load job and asks
 * the repository for one page under the current filter. On success the result replaces uiState; on
 * failure the old items stay and an error message is added. Batch delete and mastery updates go
 * through the repository, post a one-shot message that the screen clears with onMessageShown, and
 * reload the current page on success. The user's grade is fetched once, at construction.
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.TTAppApplication
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionBookRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionFilter
import org.pelsabex.tt.TTAppAndroid.data.repository.UserRepository
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.BatchOperationRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.KnowledgePointPage
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MasteryLevel
import org.pelsabex.tt.TTAppAndroid.util.Resource

class MissedQuestionListViewModel(
    private val application: Application,
    private val repository: MissedQuestionBookRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    companion object {
        const val ACTION_DELETE = "delete"
        const val ACTION_MASTERY = "mastery"

        /**
         * Builds the view model from the application's container, so the Application passed in
         * must be a TTAppApplication or the cast throws.
         */
        fun factory(application: Application): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    val container = (application as TTAppApplication).container
                    MissedQuestionListViewModel(
                        application,
                        container.missedQuestionBookRepository,
                        container.userRepository,
                    )
                }
            }
    }

    private val _uiState = MutableLiveData(MissedQuestionListUiState())
    val uiState: LiveData<MissedQuestionListUiState> = _uiState

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    private val _userGrade = MutableLiveData<String?>(null)
    val userGrade: LiveData<String?> = _userGrade

    /**
     * Only a successful lookup sets the grade; on error it stays null.
     */
    init {
        // Fetch the current user's grade
        viewModelScope.launch {
            val result = userRepository.getUserInfo()
            if (result is Resource.Success) _userGrade.value = result.data.grade
        }
    }

    private var currentFilter = MissedQuestionFilter()
    /**
     * Guards start so that a second call neither resets the filter to its argument nor jumps back
     * to page 1.
     */
    private var started = false
    /**
     * Holds the only list load in flight; loadPage cancels it before launching a new one.
     */
    private var loadJob: Job? = null

    fun start(filter: MissedQuestionFilter) {
        if (started) return
        started = true
        currentFilter = filter
        loadPage(1)
    }

    fun currentFilter(): MissedQuestionFilter = currentFilter

    fun refresh() {
        if (!started) return
        // Reloads the page currently shown rather than page 1, so the user keeps their position.
        loadPage(_uiState.value?.page ?: 1)
    }

    fun applyFilter(filter: MissedQuestionFilter) {
        currentFilter = filter
        loadPage(1)
    }

    fun goToPage(target: Int) {
        val current = _uiState.value ?: return
        // For example, with totalPages 5 and page 3, targets 0, 3 and 6 are ignored, while 4
        // starts a load.
        if (target < 1 || target > current.totalPages || target == current.page) return
        loadPage(target)
    }

    fun setPageSize(size: Int) {
        val current = _uiState.value ?: return
        if (size == current.pageSize) return
        // The new size is stored before loading because loadPage reads pageSize from the current
        // state.
        _uiState.value = current.copy(pageSize = size)
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        // The size is captured now, so the result is recorded with the size actually requested
        // even if the state changes before the answer arrives.
        val pageSize = _uiState.value?.pageSize ?: MissedQuestionListUiState.DEFAULT_PAGE_SIZE
        // The page is set at once, so the page indicator moves before data arrives; if the state
        // is null, nothing is written.
        _uiState.value = _uiState.value?.copy(isLoading = true, errorMessage = null, page = page)
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val result = repository.list(page, pageSize, currentFilter)
            // A newer load cancelled this one, so its late answer must not replace the newer state.
            ensureActive()
            when (result) {
                is Resource.Success -> {
                    val data = result.data
                    // A fresh state replaces the old one, so any field not listed here returns to
                    // its default.
                    _uiState.value = MissedQuestionListUiState(
                        items = data.list,
                        isLoading = false,
                        total = data.total,
                        page = page,
                        pageSize = pageSize,
                    )
                }
                is Resource.Error -> {
                    // Copying the state keeps the previous items visible next to the error
                    // message.
                    _uiState.value = _uiState.value?.copy(
                        isLoading = false,
                        errorMessage = result.resolveMessage(application),
                        page = page,
                        pageSize = pageSize,
                    )
                }
                is Resource.Loading -> Unit
            }
        }
    }

    suspend fun fetchKnowledgePointPage(
        subject: String?,
        stage: String?,
        keyword: String?,
        page: Int,
        size: Int,
    ): Resource<KnowledgePointPage> =
        repository.knowledgePointPage(subject.orEmpty(), stage.orEmpty(), keyword, page, size)

    fun batchDelete(ids: List<Long>) {
        // An empty selection makes no request and posts no message.
        if (ids.isEmpty()) return
        viewModelScope.launch {
            val result = repository.batch(BatchOperationRequest(ids, ACTION_DELETE))
            if (result is Resource.Success) {
                _message.value = application.getString(R.string.mq_delete_success)
                // The reload goes through loadPage, so it also cancels any list load still
                // running.
                loadPage(_uiState.value?.page ?: 1)
            } else if (result is Resource.Error) {
                _message.value = result.resolveMessage(application)
            }
        }
    }

    fun batchUpdateMastery(ids: List<Long>, level: MasteryLevel) {
        if (ids.isEmpty()) return
        viewModelScope.launch {
            val result = repository.batch(BatchOperationRequest(ids, ACTION_MASTERY, level))
            if (result is Resource.Success) {
                _message.value = application.getString(R.string.mq_mastery_updated)
                loadPage(_uiState.value?.page ?: 1)
            } else if (result is Resource.Error) {
                _message.value = result.resolveMessage(application)
            }
        }
    }

    fun onMessageShown() {
        // Clearing the message stops an observer from showing it again after it re-subscribes.
        _message.value = null
    }
}
