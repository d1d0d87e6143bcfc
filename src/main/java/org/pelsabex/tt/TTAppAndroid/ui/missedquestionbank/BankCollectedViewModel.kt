/*
 * Drives the collected tab's paged list and publishes it as a BankCollectedUiState through
 * LiveData. refresh and applyFilter both load page 1 with the current filter and replace the whole
 * list, loadMore appends the next page, and uncollect drops one item locally once the repository
 * confirms. These calls share currentPage, isLoadingMore and loadMoreJob, and a reset to page 1
 * cancels any pending append so an old page is not merged into the new list. Errors reach the
 * screen three ways: inside uiState for the first page, and as one-shot message or errorMessage
 * values that the screen clears with onMessageShown and onErrorShown.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbank

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.TTAppApplication
import org.pelsabex.tt.TTAppAndroid.data.repository.BankCollectedFilter
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionBankRepository
import org.pelsabex.tt.TTAppAndroid.util.Resource

/**
 * 收藏 Tab 的 ViewModel。
 */
class BankCollectedViewModel(
    private val application: Application,
    private val repository: MissedQuestionBankRepository
) : ViewModel() {

    companion object {
        /**
         * Builds the ViewModel from the application's container; the cast throws
         * ClassCastException if the Application is not a TTAppApplication.
         */
        fun factory(application: Application): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val container = (application as TTAppApplication).container
                BankCollectedViewModel(
                    application   = application,
                    repository    = container.missedQuestionBankRepository
                )
            }
        }
        /**
         * Sent as the size of every request and also used as the has-more threshold.
         */
        const val PAGE_SIZE = 10
    }

    private val _uiState = MutableLiveData(BankCollectedUiState())
    val uiState: LiveData<BankCollectedUiState> = _uiState

    private val _message    = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private var currentFilter = BankCollectedFilter()
    /**
     * Last page already merged into items; it advances only after an append succeeds.
     */
    private var currentPage = 1
    /**
     * Set synchronously so a second loadMore call made before the coroutine runs returns early.
     */
    private var isLoadingMore = false
    private var loadMoreJob: Job? = null

    /**
     * The first page starts loading as soon as the ViewModel is created.
     */
    init { refresh() }

    fun refresh() {
        currentPage = 1
        // Keeps the current items visible while the first page reloads.
        // A page still loading belongs to the list being replaced, so it is dropped.
        loadMoreJob?.cancel()
        isLoadingMore = false
        _uiState.value = _uiState.value?.copy(isLoading = true, isLoadingMore = false, errorMessage = null)
        viewModelScope.launch {
            when (val result = repository.collected(currentPage, PAGE_SIZE, currentFilter)) {
                is Resource.Success -> {
                    // A fresh state also clears isLoadingMore and any earlier errorMessage. A full
                    // page means more may follow: with 20 collected items, page 2 returns 10 and
                    // hasMore stays true, then page 3 returns 0 and sets it false.
                    _uiState.value = BankCollectedUiState(
                        items     = result.data.list,
                        isLoading = false,
                        total     = result.data.total,
                        hasMore   = result.data.list.size >= PAGE_SIZE
                    )
                }
                is Resource.Error -> _uiState.value = _uiState.value?.copy(
                    isLoading = false,
                    errorMessage = result.resolveMessage(application)
                )
                else -> Unit
            }
        }
    }

    /**
     * Same load as refresh, but the filter is stored first so later loadMore pages use it too.
     */
    fun applyFilter(filter: BankCollectedFilter) {
        currentFilter = filter
        currentPage = 1
        // A page still loading belongs to the list being replaced, so it is dropped.
        loadMoreJob?.cancel()
        isLoadingMore = false
        _uiState.value = _uiState.value?.copy(isLoading = true, isLoadingMore = false, errorMessage = null)
        viewModelScope.launch {
            when (val result = repository.collected(currentPage, PAGE_SIZE, currentFilter)) {
                is Resource.Success -> {
                    _uiState.value = BankCollectedUiState(
                        items     = result.data.list,
                        isLoading = false,
                        total     = result.data.total,
                        hasMore   = result.data.list.size >= PAGE_SIZE
                    )
                }
                is Resource.Error -> _uiState.value = _uiState.value?.copy(
                    isLoading = false,
                    errorMessage = result.resolveMessage(application)
                )
                else -> Unit
            }
        }
    }

    /**
     * Appends the page after currentPage to the list, keeping the filter that built the list.
     */
    fun loadMore() {
        val state = _uiState.value ?: return
        // Skips when an append is running, page 1 is still loading, or the last page came back
        // short.
        if (isLoadingMore || state.isLoading || !state.hasMore) return
        isLoadingMore = true
        _uiState.value = state.copy(isLoadingMore = true)
        val nextPage = currentPage + 1
        loadMoreJob = viewModelScope.launch {
            val result = repository.collected(nextPage, PAGE_SIZE, currentFilter)
            // A refresh or new filter cancelled this page; its answer must not join the new list.
            ensureActive()
            when (result) {
                is Resource.Success -> {
                    currentPage = nextPage
                    // Appends to the snapshot taken when loadMore started, not to whatever the
                    // state holds now.
                    val merged = state.items + result.data.list
                    _uiState.value = _uiState.value?.copy(
                        items     = merged,
                        isLoadingMore = false,
                        total     = result.data.total,
                        hasMore   = result.data.list.size >= PAGE_SIZE
                    )
                }
                is Resource.Error -> {
                    // currentPage is left unchanged on failure, so the next loadMore asks for the
                    // same page again; the error goes to the one-shot message instead of the
                    // state.
                    _uiState.value = _uiState.value?.copy(isLoadingMore = false)
                    _message.value = result.resolveMessage(application)
                }
                else -> Unit
            }
            // Not reached when the job is cancelled; refresh and applyFilter reset the flag
            // themselves.
            isLoadingMore = false
        }
    }

    /** 移除收藏 */
    fun uncollect(id: Long) {
        viewModelScope.launch {
            when (val result = repository.uncollect(id)) {
                is Resource.Success -> {
                    _message.value = application.getString(R.string.bank_uncollect_success)
                    // The item is removed by id only after success; the total is clamped, so a
                    // total of 0 stays 0.
                    val state = _uiState.value ?: return@launch
                    _uiState.value = state.copy(
                        items = state.items.filter { it.id != id },
                        total = (state.total - 1).coerceAtLeast(0)
                    )
                }
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                else -> Unit
            }
        }
    }

    /**
     * Clearing after display stops LiveData from replaying the same message to a new observer.
     */
    fun onMessageShown() { _message.value = null }
    fun onErrorShown()   { _errorMessage.value = null }
}
