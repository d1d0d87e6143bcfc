/*
 * Drives a question detail screen. On creation it loads one question's detail by id. After that it
 * toggles the like and collect state, creates a share and refreshes share links through the
 * repository. Each action runs in viewModelScope and maps the repository's Resource result onto
 * LiveData: screen state goes into a single BankDetailUiState, and one-shot texts go to message or
 * errorMessage, which the UI clears with onMessageShown and onErrorShown. Like, collect and share
 * set the busy flag before their request and clear it once the request ends, whatever the outcome.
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

import kotlinx.coroutines.launch

import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.TTAppApplication
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionBankRepository
import org.pelsabex.tt.TTAppAndroid.util.Resource

/**
 * ## ViewModel 题目详情页
 *
 * ### 点赞 / 收藏
 * 请求成功后翻转 liked/collected 并更新数量；失败则通过 [errorMessage] 提示。
 *
 * ### 分享
 * [share] 调 share 接口 → 写入 [uiState].shareResult 供 UI 展示。
 * [refreshShareUrls] 用 share-url 重新获取分享链接。
 *
 * （UI 反馈走 [message]/[errorMessage] 一次性事件。）
 */
class BankDetailViewModel(
    private val application: Application,
    private val repository: MissedQuestionBankRepository,
    private val questionId: Long
) : ViewModel() {

    /**
     * Starts from a default BankDetailUiState, so the later copy calls on its value always have a
     * state to copy.
     */
    private val _uiState = MutableLiveData(BankDetailUiState())
    val uiState: LiveData<BankDetailUiState> = _uiState

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    init {
        load()
    }

    /** 加载题目详情 */
    fun load() {
        // Replaces the whole state instead of copying it, so a reload drops any earlier detail,
        // share result and busy flag until the request returns.
        _uiState.value = BankDetailUiState(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            // On error the detail stays at its default, so the screen shows only the error; a
            // Loading result changes nothing and leaves isLoading true.
            when (val res = repository.detail(questionId)) {
                is Resource.Success ->
                    _uiState.value = BankDetailUiState(detail = res.data, isLoading = false)
                is Resource.Error ->
                    _uiState.value = BankDetailUiState(isLoading = false, errorMessage = res.resolveMessage(application))
                is Resource.Loading -> Unit
            }
        }
    }

    /** 点赞（toggle）→ 成功后更新本页状态 */
    fun toggleLike() {
        // Without a loaded detail there is nothing to toggle, so the call returns before setting
        // the busy flag.
        val d = _uiState.value?.detail ?: return
        val newLiked = !d.liked
        setBusy()
        viewModelScope.launch {
            when (val res = if (newLiked) repository.like(questionId) else repository.unlike(questionId)) {
                is Resource.Success -> {
                    // Builds on d, the detail captured before the request, and moves the count by
                    // one; for example, liked false with likeCount 5 becomes liked true with 6
                    // after a successful like.
                    val updated = d.copy(liked = newLiked,
                        likeCount = d.likeCount + if (newLiked) 1 else -1)
                    _uiState.value = _uiState.value?.copy(detail = updated)
                }
                is Resource.Error -> _errorMessage.value = res.resolveMessage(application)
                is Resource.Loading -> Unit
            }
            // Runs after every outcome, so a failed request still clears the busy flag.
            _uiState.value = _uiState.value?.copy(isBusy = false)
        }
    }

    /** 收藏（toggle）→ 成功后更新本页状态 + 提示文案 */
    fun toggleCollect() {
        val d = _uiState.value?.detail ?: return
        val newCollected = !d.collected
        setBusy()
        viewModelScope.launch {
            when (val res = if (newCollected) repository.collect(questionId) else repository.uncollect(questionId)) {
                is Resource.Success -> {
                    // Follows the same pattern as likes: collectCount moves by one toward the new
                    // state, and a success text chosen by that direction is posted to message.
                    val updated = d.copy(collected = newCollected,
                        collectCount = d.collectCount + if (newCollected) 1 else -1)
                    _uiState.value = _uiState.value?.copy(detail = updated)
                    _message.value = application.getString(
                        if (newCollected) R.string.bank_collect_success else R.string.bank_uncollect_success
                    )
                }
                is Resource.Error -> _errorMessage.value = res.resolveMessage(application)
                is Resource.Loading -> Unit
            }
            _uiState.value = _uiState.value?.copy(isBusy = false)
        }
    }

    /** 分享：生成分享 → 写入 shareResult */
    fun share(isAnonymous: Boolean) {
        // Unlike the toggles, sharing does not require a loaded detail.
        setBusy()
        viewModelScope.launch {
            // Only a success replaces shareResult, so an earlier share result stays in place when
            // the request fails.
            when (val res = repository.share(questionId, isAnonymous)) {
                is Resource.Success -> _uiState.value = _uiState.value?.copy(shareResult = res.data)
                is Resource.Error -> _errorMessage.value = res.resolveMessage(application)
                is Resource.Loading -> Unit
            }
            _uiState.value = _uiState.value?.copy(isBusy = false)
        }
    }

    /** 用 share-url 重新获取分享链接 → 写入 shareResult */
    fun refreshShareUrls() {
        // Does not set the busy flag, so it can run alongside the other actions.
        viewModelScope.launch {
            when (val res = repository.shareUrls(questionId)) {
                is Resource.Success -> _uiState.value = _uiState.value?.copy(shareResult = res.data)
                is Resource.Error -> _errorMessage.value = res.resolveMessage(application)
                is Resource.Loading -> Unit
            }
        }
    }

    /**
     * Clearing each event after it is shown keeps an observer from showing the same text again
     * when it re-subscribes.
     */
    fun onMessageShown() { _message.value = null }
    fun onErrorShown() { _errorMessage.value = null }

    /** 置为忙碌；请求结束后由调用方的协程清除忙碌标记 */
    private fun setBusy() {
        // Uses copy, so detail and shareResult are kept while only the flag changes.
        _uiState.value = _uiState.value?.copy(isBusy = true)
    }

    companion object {
        fun factory(application: Application, questionId: Long): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // Requires the given Application to be a TTAppApplication; any other type
                    // makes this cast throw ClassCastException.
                    val container = (application as TTAppApplication).container
                    BankDetailViewModel(application, container.missedQuestionBankRepository, questionId)
                }
            }
    }
}
