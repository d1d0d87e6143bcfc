package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbank

import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankVO

/** 收藏 Tab UI 状态 */
data class BankCollectedUiState(
    val items: List<BankVO> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val errorMessage: String? = null,
    val total: Long = 0,
    val hasMore: Boolean = true
)
