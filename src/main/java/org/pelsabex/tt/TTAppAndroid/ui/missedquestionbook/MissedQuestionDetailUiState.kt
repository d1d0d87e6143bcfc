package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.AiStatus
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestion

data class MissedQuestionDetailUiState(
    val question: MissedQuestion? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    // AI analysis state
    val aiStatus: AiStatus = AiStatus.PENDING,
    val aiErrorMsg: String? = null,
    val isPolling: Boolean = false,     // true while the AI analysis is being polled
    // Answer image upload
    val isAnswerUploading: Boolean = false
)
