/*
 * Drives the detail screen for one missed question identified by questionId. It exposes LiveData
 * for the question, one-shot error and info messages, a deletion flag, the similar-question
 * section and a knowledge point panel. Two independent coroutine loops run on viewModelScope: one
 * polls AI analysis status every 3 seconds until a terminal status and then re-fetches the detail;
 * the other polls generator results every 2 seconds, capped at 2 minutes. Edits go through the
 * repository and, on success, patch the question held in uiState, except full edits, which call
 * load again. The screen clears the one-shot values through the onXxxHandled/Shown calls after
 * reacting to them.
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.TTAppApplication
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionBookRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.QuestionGeneratorRepository
import org.pelsabex.tt.TTAppAndroid.model.KnowledgePointDetail
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.AiStatus
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MasteryLevel
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionUpdateRequest
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorResult
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorStatus
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorTarget
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorTargetSource
import org.pelsabex.tt.TTAppAndroid.util.CameraService
import org.pelsabex.tt.TTAppAndroid.util.Resource

/**
 * 错题详情 ViewModel：按 id 加载详情并增删改；
 * 未完成 AI 分析的条目会轮询状态，完成后自动刷新详情。
 */
class MissedQuestionDetailViewModel(
    private val application: Application,
    private val repository: MissedQuestionBookRepository,
    private val questionGeneratorRepository: QuestionGeneratorRepository,
    private val questionId: Long
) : ViewModel() {

    /**
     * Writers either replace this state or copy the value current at that moment. viewModelScope
     * runs on the main dispatcher, so coroutines can interleave only at suspension points, and a
     * copy taken before a suspension can overwrite newer fields.
     */
    private val _uiState = MutableLiveData(MissedQuestionDetailUiState())
    val uiState: LiveData<MissedQuestionDetailUiState> = _uiState

    /**
     * Stays set until onErrorShown clears it; an observer that re-attaches before then receives
     * the same error again.
     */
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    /**
     * Becomes true only after repository.delete succeeds; onDeletedHandled resets it so the
     * navigation reaction is not repeated.
     */
    private val _deleted = MutableLiveData(false)
    val deleted: LiveData<Boolean> = _deleted

    // 相似题目区与 AI 分析解耦；轮询按 questionId 自我恢复（刷新/重进后若在处理中会恢复轮询）
    private val _analogyState = MutableLiveData(QuestionGeneratorUiState())
    /**
     * Holds the section's status string ("loading", "completed", "aiFailed", "empty", "failed"),
     * the grouped candidates and a regenerate flag.
     */
    val analogyState: LiveData<QuestionGeneratorUiState> = _analogyState

    // 知识点详情按 id 缓存，避免同一知识点重复拉取
    private val kpDetailCache = mutableMapOf<Long, KnowledgePointDetail>()
    /**
     * Each state carries the requested id, so the panel can tell which knowledge point a loading,
     * loaded or error state belongs to.
     */
    private val _kpDetailState = MutableLiveData(KnowledgePointDetailUiState())
    val kpDetailState: LiveData<KnowledgePointDetailUiState> = _kpDetailState

    /**
     * Kept so that startPolling can cancel an earlier AI status loop and onCleared can stop it.
     */
    private var pollingJob: Job? = null
    private var analogyPollingJob: Job? = null

    /**
     * Each call launches its own coroutine and neither waits for the other, so detail and
     * generator state arrive in either order.
     */
    init {
        load()
        restoreAnalogyState()
    }

    /**
     * 进入页面时的恢复入口：仅当生成在处理中才启动轮询；
     * 非处理中则直接呈现对应终态（失败态自带重试入口）。
     */
    private fun restoreAnalogyState() {
        // On Error or Loading, analogyState keeps its default value and no polling starts.
        viewModelScope.launch {
            val result = questionGeneratorRepository.result(questionId)
            if (result is Resource.Success) {
                val data = result.data
                when (data.status) {
                    QuestionGeneratorStatus.PROCESSING -> {
                        _analogyState.value = QuestionGeneratorUiState(status = "loading")
                        // The state is set to loading before polling starts because the first poll
                        // only fires after a 2-second delay.
                        startAnalogyPolling()
                    }
                    else -> applyGeneratorResult(data)
                }
            }
        }
    }

    /** 点击「生成类似题目」：置加载并启动轮询 */
    fun generateSimilar() {
        // Cancelling first prevents an older loop from overwriting the new loading state with a
        // previous job's result.
        stopAnalogyPolling()
        _analogyState.value = QuestionGeneratorUiState(status = "loading")
        viewModelScope.launch {
            // The data returned by generate is not used; a successful start only triggers polling
            // for results.
            when (val result = questionGeneratorRepository.generate(questionId)) {
                is Resource.Success -> startAnalogyPolling()
                is Resource.Error -> {
                    _errorMessage.value = result.resolveMessage(application)
                    _analogyState.value = QuestionGeneratorUiState(status = "failed", showRegenerate = true)
                }
                is Resource.Loading -> Unit
            }
        }
    }

    /**
     * Each tick waits, adds the interval, checks the cap and then fetches. With 2000 and 120000,
     * the elapsed values 2000 through 120000 pass the check, so 60 fetches happen. At 122000 the
     * loop ends as failed, about 122 seconds after it started.
     */
    private fun startAnalogyPolling() {
        analogyPollingJob?.cancel()
        analogyPollingJob = viewModelScope.launch {
            var elapsed = 0L
            while (isActive) {
                delay(ANALOGY_POLL_INTERVAL_MILLIS)
                elapsed += ANALOGY_POLL_INTERVAL_MILLIS
                if (elapsed > ANALOGY_POLL_CAP_MILLIS) {
                    // 上限 2 分钟：按失败态落在区内
                    stopAnalogyPolling()
                    _analogyState.value = QuestionGeneratorUiState(status = "failed", showRegenerate = true)
                    return@launch
                }
                when (val result = questionGeneratorRepository.result(questionId)) {
                    is Resource.Success -> {
                        // When the status is terminal the loop is cancelled first, and the state
                        // write still happens because there is no suspension in between. For
                        // PROCESSING, applyGeneratorResult does nothing, so the section stays in
                        // loading.
                        if (result.data.status != QuestionGeneratorStatus.PROCESSING) {
                            stopAnalogyPolling()
                        }
                        applyGeneratorResult(result.data)
                    }
                    is Resource.Error -> Unit // 偶发网络抖动：留给下次轮询重试
                    is Resource.Loading -> Unit
                }
            }
        }
    }

    /** 终态映射：completed→区域按有结果/无结果；partialAiFailed→有结果时标记部分失败，否则失败；failed→失败+重试入口；处理中不落区域 */
    private fun applyGeneratorResult(result: QuestionGeneratorResult) {
        // Example: COMPLETED with total 3 but an empty results list shows "empty".
        // PARTIAL_AI_FAILED with two results shows "aiFailed" with those two grouped.
        when (result.status) {
            QuestionGeneratorStatus.COMPLETED -> {
                // 边界：completed 但 total=0 或 results 空 → 也按"无结果"呈现
                if (result.total == 0 || result.results.isEmpty()) {
                    _analogyState.value = QuestionGeneratorUiState(status = "empty", showRegenerate = true)
                } else {
                    // The two trailing true values are positional arguments; check
                    // QuestionGeneratorUiState's parameter order before changing them.
                    _analogyState.value = QuestionGeneratorUiState(
                        "completed",
                        buildGroups(result.results),
                        true,
                        true
                    )
                }
            }
            QuestionGeneratorStatus.PARTIAL_AI_FAILED -> {
                // 有任一候选仍展示，但区上显式告知部分失败
                if (result.results.isEmpty()) {
                    // A partial failure with nothing to show is treated the same as a full
                    // failure, including the regenerate entry.
                    _analogyState.value = QuestionGeneratorUiState(status = "failed", showRegenerate = true)
                } else {
                    _analogyState.value = QuestionGeneratorUiState(
                        "aiFailed",
                        buildGroups(result.results),
                        true,
                        true
                    )
                }
            }
            QuestionGeneratorStatus.FAILED -> {
                _analogyState.value = QuestionGeneratorUiState(status = "failed", showRegenerate = true)
            }
            QuestionGeneratorStatus.PROCESSING -> Unit // 轮询期间不改区域
        }
    }

    private fun stopAnalogyPolling() {
        analogyPollingJob?.cancel()
        analogyPollingJob = null
    }

    // 按来源分组 + 组内 rank 升序；组序：BANK → USER_BANK → AI_GENERATED
    private fun buildGroups(results: List<QuestionGeneratorTarget>): List<AnalogyGroup> {
        // groupBy keeps first-appearance order, so the final sortedWith alone decides group order,
        // and sortedBy is stable for equal rankNo. Example: [AI rank 2, BANK rank 5, AI rank 1]
        // becomes BANK [5], then AI [1, 2].
        return results.groupBy { it.targetSource }
            .map { (source, items) ->
                AnalogyGroup(source, groupTitle(source), items.sortedBy { it.rankNo })
            }
            .sortedWith(compareBy { groupOrder(it.source) })
    }

    /**
     * Kotlin requires this when expression to cover every enum value, so a new source needs an
     * entry here and in groupTitle.
     */
    private fun groupOrder(source: QuestionGeneratorTargetSource): Int = when (source) {
        QuestionGeneratorTargetSource.BANK -> 0
        QuestionGeneratorTargetSource.USER_BANK -> 1
        QuestionGeneratorTargetSource.AI_GENERATED -> 2
    }

    /**
     * Titles are resolved from the application context at grouping time, so they follow the locale
     * active when results arrive.
     */
    private fun groupTitle(source: QuestionGeneratorTargetSource): String = when (source) {
        QuestionGeneratorTargetSource.BANK -> application.getString(R.string.mq_analogy_group_bank)
        QuestionGeneratorTargetSource.USER_BANK -> application.getString(R.string.mq_analogy_group_user_bank)
        QuestionGeneratorTargetSource.AI_GENERATED -> application.getString(R.string.mq_analogy_group_ai)
    }

    fun load() {
        viewModelScope.launch {
            // This replaces the whole state with a new object, so every field not passed here goes
            // back to its default. That includes isPolling and the upload flag.
            _uiState.value = MissedQuestionDetailUiState(isLoading = true, errorMessage = null)
            when (val result = repository.detail(questionId)) {
                is Resource.Success -> {
                    // Together with the reset above, a load that runs while an AI loop is active
                    // turns isPolling false, but the loop itself is not cancelled here.
                    _uiState.value = MissedQuestionDetailUiState(
                        question = result.data,
                        isLoading = false,
                        aiStatus = result.data.aiStatus,
                        aiErrorMsg = result.data.aiErrorMsg
                    )
                    // Only PENDING and PROCESSING start polling. COMPLETED, FAILED and INVALID are
                    // shown as loaded, and startPolling cancels any previous loop.
                    if (result.data.aiStatus == AiStatus.PENDING || result.data.aiStatus == AiStatus.PROCESSING) {
                        startPolling()
                    }
                }
                is Resource.Error ->
                    _uiState.value = _uiState.value?.copy(
                        isLoading = false,
                        errorMessage = result.resolveMessage(application)
                    )
                is Resource.Loading -> Unit
            }
        }
    }

    /** 取知识点详情；命中缓存直接展示，否则网络拉取并缓存 */
    fun loadKnowledgePointDetail(id: Long, force: Boolean = false) {
        // With force the cache is bypassed for reading, but the fresh result still overwrites the
        // cached entry.
        if (!force) {
            // A cache hit returns at once without launching a coroutine, and no loading state is
            // shown.
            kpDetailCache[id]?.let {
                _kpDetailState.value = KnowledgePointDetailUiState(id, detail = it)
                return
            }
        }
        viewModelScope.launch {
            _kpDetailState.value = KnowledgePointDetailUiState(id, isLoading = true)
            when (val result = repository.knowledgePointDetail(id)) {
                is Resource.Success -> {
                    // Only successes are cached, so an id that failed is fetched again on its next
                    // request.
                    kpDetailCache[id] = result.data
                    _kpDetailState.value = KnowledgePointDetailUiState(id, detail = result.data)
                }
                is Resource.Error ->
                    _kpDetailState.value = KnowledgePointDetailUiState(id, errorMessage = result.resolveMessage(application))
                is Resource.Loading -> Unit
            }
        }
    }

    /**
     * Polls immediately and then every 3 seconds, with no time cap. Errors do not end the loop;
     * only COMPLETED, FAILED, INVALID or cancellation do.
     */
    private fun startPolling() {
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            // Setting this inside the coroutine means the flag is raised only once the loop has
            // actually started.
            _uiState.value = _uiState.value?.copy(isPolling = true)
            while (isActive) {
                when (val result = repository.status(questionId)) {
                    is Resource.Success -> {
                        when (result.data.aiStatus) {
                            AiStatus.COMPLETED -> {
                                _uiState.value = _uiState.value?.copy(
                                    isPolling = false,
                                    aiStatus = AiStatus.COMPLETED,
                                    aiErrorMsg = null
                                )
                                // refreshQuestion launches its own coroutine, so the return below
                                // ends this loop without waiting for the new detail.
                                refreshQuestion()
                                return@launch
                            }
                            // FAILED does not re-fetch the detail; only the status fields change.
                            AiStatus.FAILED -> {
                                _uiState.value = _uiState.value?.copy(
                                    isPolling = false,
                                    aiStatus = AiStatus.FAILED,
                                    aiErrorMsg = result.data.aiErrorMsg
                                )
                                return@launch
                            }
                            AiStatus.INVALID -> {
                                // 无效错题：直接进入终态并刷新详情
                                _uiState.value = _uiState.value?.copy(
                                    isPolling = false,
                                    aiStatus = AiStatus.INVALID,
                                    aiErrorMsg = result.data.aiErrorMsg
                                )
                                refreshQuestion()
                                return@launch
                            }
                            else -> {
                                // PENDING and PROCESSING only update aiStatus. isPolling stays
                                // true.
                                _uiState.value = _uiState.value?.copy(aiStatus = result.data.aiStatus)
                            }
                        }
                    }
                    is Resource.Error -> {
                        // 网络抖动：安静地留给下次轮询
                    }
                    is Resource.Loading -> Unit
                }
                // The delay sits at the end, so the first status check runs without waiting.
                delay(POLL_INTERVAL_MILLIS)
            }
        }
    }

    /**
     * Unlike load, this copies the current state, so isPolling and the upload flag survive. A
     * failure goes to errorMessage, not into uiState.
     */
    private fun refreshQuestion() {
        viewModelScope.launch {
            when (val result = repository.detail(questionId)) {
                is Resource.Success -> _uiState.value = _uiState.value?.copy(
                    question = result.data,
                    aiStatus = result.data.aiStatus,
                    aiErrorMsg = result.data.aiErrorMsg
                )
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> Unit
            }
        }
    }

    fun reanalyze() {
        viewModelScope.launch {
            when (val result = repository.analyze(questionId)) {
                is Resource.Success -> {
                    // PENDING is set locally before the server reports anything, so the screen
                    // shows analysis as queued right away.
                    _uiState.value = _uiState.value?.copy(aiStatus = AiStatus.PENDING, aiErrorMsg = null)
                    startPolling()
                }
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> Unit
            }
        }
    }

    fun updateMastery(level: MasteryLevel) {
        viewModelScope.launch {
            when (val result = repository.updateMastery(questionId, level)) {
                is Resource.Success -> {
                    _message.value = application.getString(R.string.mq_mastery_updated)
                    // The local question is patched with the level that was sent, without
                    // re-fetching. If no question is loaded, question stays null.
                    _uiState.value = _uiState.value?.copy(
                        question = _uiState.value?.question?.copy(masteryLevel = level)
                    )
                }
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> Unit
            }
        }
    }

    fun updateNotes(notes: String) {
        viewModelScope.launch {
            when (val result = repository.updateNotes(questionId, notes)) {
                is Resource.Success -> {
                    _message.value = application.getString(R.string.mq_notes_saved)
                    // The notes string is stored exactly as passed; nothing is re-fetched to pick
                    // up what the server saved.
                    _uiState.value = _uiState.value?.copy(
                        question = _uiState.value?.question?.copy(notes = notes)
                    )
                }
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> Unit
            }
        }
    }

    fun updateTags(tags: List<String>) {
        viewModelScope.launch {
            when (val result = repository.updateTags(questionId, tags)) {
                is Resource.Success -> {
                    _message.value = application.getString(R.string.mq_tags_saved)
                    // The passed list becomes part of the state, so the caller should not mutate
                    // it afterwards.
                    _uiState.value = _uiState.value?.copy(
                        question = _uiState.value?.question?.copy(tags = tags)
                    )
                }
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> Unit
            }
        }
    }

    /** 保存编辑：成功后重新 load() 拉取最新详情 */
    fun updateQuestion(request: MissedQuestionUpdateRequest) {
        viewModelScope.launch {
            when (val result = repository.update(questionId, request)) {
                is Resource.Success -> {
                    _message.value = application.getString(R.string.mq_saved)
                    // load replaces the whole state, and it restarts AI polling if the saved edit
                    // leaves the status pending or processing.
                    load()
                }
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> Unit
            }
        }
    }

    /** 上传答案照片并追加到答案图 */
    fun uploadAnswerPhoto(photo: PhotoResult) {
        // A canceled photo returns before the try block, so neither upload nor cleanup runs for
        // it.
        if (photo.canceled) return
        viewModelScope.launch {
            try {
                // On success the flag is not cleared here; persistAnswerImages clears it because
                // clearUploading is true.
                _uiState.value = _uiState.value?.copy(isAnswerUploading = true)
                when (val result = CameraService.upload(application, photo, "answer")) {
                    is Resource.Success -> {
                        // The list is read after the upload finishes, so images removed during the
                        // upload are not put back; the new URL goes at the end.
                        val current = _uiState.value?.question?.answerImages.orEmpty()
                        persistAnswerImages(current + result.data.url, clearUploading = true)
                    }
                    is Resource.Error -> {
                        _uiState.value = _uiState.value?.copy(isAnswerUploading = false)
                        _errorMessage.value = result.resolveMessage(application)
                    }
                    is Resource.Loading -> Unit
                }
            } finally {
                // 无论成败（或离开页面取消上传）都清理本次照片缓存文件
                CameraService.cleanup(application, photo)
            }
        }
    }

    /** 移除一张答案图并持久化 */
    fun removeAnswerImage(url: String) {
        // filter drops every entry equal to url, so duplicates are removed together. With no
        // loaded question nothing happens.
        val current = _uiState.value?.question ?: return
        val remaining = current.answerImages.filter { it != url }
        viewModelScope.launch { persistAnswerImages(remaining, clearUploading = false) }
    }

    /** 乐观更新 → 持久化；失败回滚到变更前 */
    private suspend fun persistAnswerImages(images: List<String>, clearUploading: Boolean) {
        // The snapshot is taken before the optimistic write. Rolling back to it would also undo
        // any other question change that landed while the update was in flight.
        val before = _uiState.value?.question
        _uiState.value = _uiState.value?.copy(
            question = before?.copy(answerImages = images)
        )
        val request = MissedQuestionUpdateRequest(answerImages = images)
        when (val result = repository.update(questionId, request)) {
            is Resource.Success -> {
                // The removal path shows no success message and leaves the upload flag as it was.
                if (clearUploading) {
                    _uiState.value = _uiState.value?.copy(isAnswerUploading = false)
                    _message.value = application.getString(R.string.mq_answer_images_saved)
                }
            }
            is Resource.Error -> {
                // Restores the list from before the change and always clears the upload flag,
                // whichever path called.
                _uiState.value = _uiState.value?.copy(question = before, isAnswerUploading = false)
                _errorMessage.value = result.resolveMessage(application)
            }
            is Resource.Loading -> Unit
        }
    }

    fun delete() {
        viewModelScope.launch {
            // uiState is left as it was on success; the screen is expected to leave once deleted
            // turns true.
            when (val result = repository.delete(questionId)) {
                is Resource.Success -> _deleted.value = true
                is Resource.Error -> _errorMessage.value = result.resolveMessage(application)
                is Resource.Loading -> Unit
            }
        }
    }

    /**
     * The three handlers reset the one-shot values so that a re-attached observer does not act on
     * them again.
     */
    fun onDeletedHandled() { _deleted.value = false }
    fun onErrorShown() { _errorMessage.value = null }
    fun onMessageShown() { _message.value = null }

    override fun onCleared() {
        // viewModelScope is cancelled on clear anyway; these calls also drop the analogy job
        // reference.
        pollingJob?.cancel()
        stopAnalogyPolling()
        super.onCleared()
    }

    companion object {
        /**
         * AI status is checked every 3 seconds with no cap, while generator results use a 2-second
         * interval and a 120-second cap.
         */
        const val POLL_INTERVAL_MILLIS = 3_000L
        const val ANALOGY_POLL_INTERVAL_MILLIS = 2_000L
        const val ANALOGY_POLL_CAP_MILLIS = 120_000L // 2 分钟轮询上限

        fun factory(application: Application, questionId: Long): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // The cast requires the application to be TTAppApplication; any other
                    // Application throws ClassCastException when the ViewModel is created.
                    val container = (application as TTAppApplication).container
                    MissedQuestionDetailViewModel(
                        application,
                        container.missedQuestionBookRepository,
                        container.questionGeneratorRepository,
                        questionId
                    )
                }
            }
    }
}
