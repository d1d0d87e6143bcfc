/*
 * Loads the bank list from the repository one page at a time and publishes everything as a single
 * BankListUiState through LiveData. refresh and applyFilter both go back to page 1, cancel any
 * page still loading and replace the whole state with the first page. loadMore appends the next
 * page to the items it saw when it started. currentPage, isLoadingMore, loadMoreJob and
 * currentFilter are shared by these calls. First-page errors go into errorMessage, while load-more
 * errors go to the one-shot message that the UI clears with onMessageShown.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbank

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
import org.pelsabex.tt.TTAppAndroid.TTAppApplication
import org.pelsabex.tt.TTAppAndroid.data.repository.BankListFilter
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionBankRepository
import org.pelsabex.tt.TTAppAndroid.util.Resource

/** 错题库列表ViewModel：管理列表数据、筛选、加载更多和消息提示 */
class BankListViewModel(
    private val application: Application,
    private val repository: MissedQuestionBankRepository,
) : ViewModel() {

    /**
     * Starts with isLoading true, so loadMore does nothing until the first refresh finishes.
     */
    private val _uiState = MutableLiveData<BankListUiState>(BankListUiState())
    val uiState: LiveData<BankListUiState> = _uiState

    /**
     * Moves forward only when a load-more page succeeds, so a failed page is asked for again under
     * the same number.
     */
    private var currentPage = 1
    /**
     * Stops a second loadMore while a page is in flight; refresh and applyFilter clear it because
     * they cancel that page.
     */
    private var isLoadingMore = false
    private var loadMoreJob: Job? = null
    /**
     * Sent with every request, so pages added by loadMore match the filter of the first page.
     */
    private var currentFilter = BankListFilter()

    // ── 行为触发 ──────────────────────────────────────────────────────────────

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    /**
     * Setting null after display means each message is shown only once.
     */
    fun onMessageShown() { _message.value = null }

    // ────────────────────────────────────────────────────────────────────────────

    init { refresh() }

    fun refresh() {
        currentPage = 1
        // A page still loading belongs to the list being replaced, so it is dropped.
        loadMoreJob?.cancel()
        isLoadingMore = false
        // Keeps the current items on screen while the first page reloads.
        _uiState.value = _uiState.value?.copy(isLoading = true, isLoadingMore = false, errorMessage = null)
        viewModelScope.launch {
            // hasMore is guessed from a full page: with PAGE_SIZE 10, a page of exactly 10 sets it
            // true, so one more request follows, and its shorter page sets it false.
            when (val result = repository.list(currentPage, PAGE_SIZE, currentFilter)) {
                is Resource.Success -> _uiState.value = BankListUiState(
                    items     = result.data.list,
                    isLoading = false,
                    total     = result.data.total,
                    hasMore   = result.data.list.size >= PAGE_SIZE,
                )
                is Resource.Error -> _uiState.value = _uiState.value?.copy(
                    isLoading     = false,
                    errorMessage  = result.resolveMessage(application),
                )
                is Resource.Loading -> {}
            }
        }
    }

    /**
     * Same flow as refresh, but the filter is stored first so later refreshes and pages reuse it.
     */
    fun applyFilter(filter: BankListFilter) {
        currentFilter = filter
        currentPage = 1
        // A page still loading belongs to the list being replaced, so it is dropped.
        loadMoreJob?.cancel()
        isLoadingMore = false
        _uiState.value = _uiState.value?.copy(isLoading = true, isLoadingMore = false, errorMessage = null)
        viewModelScope.launch {
            when (val result = repository.list(currentPage, PAGE_SIZE, currentFilter)) {
                is Resource.Success -> _uiState.value = BankListUiState(
                    items     = result.data.list,
                    isLoading = false,
                    total     = result.data.total,
                    hasMore   = result.data.list.size >= PAGE_SIZE,
                )
                is Resource.Error -> _uiState.value = _uiState.value?.copy(
                    isLoading    = false,
                    errorMessage = result.resolveMessage(application),
                )
                is Resource.Loading -> {}
            }
        }
    }

    fun loadMore() {
        val state = _uiState.value ?: return
        // Refused while the first page loads, while another page loads, or after a short page.
        if (isLoadingMore || state.isLoading || !state.hasMore) return
        isLoadingMore = true
        _uiState.value = state.copy(isLoadingMore = true)
        // Worked out before launch; currentPage takes this value only on success.
        val nextPage = currentPage + 1
        loadMoreJob = viewModelScope.launch {
            val result = repository.list(nextPage, PAGE_SIZE, currentFilter)
            // A refresh or new filter cancelled this page; its answer must not join the new list.
            ensureActive()
            when (result) {
                is Resource.Success -> {
                    currentPage = nextPage
                    // Builds on the items captured when loadMore started: 10 items plus a page of
                    // 4 gives 14, and hasMore becomes false.
                    val allItems = state.items + result.data.list
                    _uiState.value = _uiState.value?.copy(
                        items         = allItems,
                        isLoadingMore = false,
                        total         = result.data.total,
                        hasMore       = result.data.list.size >= PAGE_SIZE,
                    )
                }
                is Resource.Error -> {
                    _uiState.value = _uiState.value?.copy(isLoadingMore = false)
                    // The list and hasMore stay as they were, so the next loadMore asks for the
                    // same page again.
                    _message.value = result.resolveMessage(application)
                }
                is Resource.Loading -> {}
            }
            isLoadingMore = false
        }
    }

    companion object {
        const val PAGE_SIZE = 10

        fun factory(application: Application): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // Throws ClassCastException if the Application is not a TTAppApplication.
                    val container = (application as TTAppApplication).container
                    BankListViewModel(application, container.missedQuestionBankRepository)
                }
            }
    }
}
