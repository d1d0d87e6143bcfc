package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.AiStatus
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestion

data class MissedQuestionDetailUiState(
    val question: MissedQuestion? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    // Estado del análisis AI
    val aiStatus: AiStatus = AiStatus.PENDING,
    val aiErrorMsg: String? = null,
    val isPolling: Boolean = false,     // true mientras se hace polling de IA
    // Upload de imagen de respuesta
    val isAnswerUploading: Boolean = false
)
