package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbank

import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankVO

/** 错题库列表UI状态 */
data class BankListUiState(
    val items: List<BankVO>   = emptyList(),
    val isLoading: Boolean    = true,
    val isLoadingMore: Boolean = false,
    val errorMessage: String? = null,
    val total: Long           = 0L,
    val hasMore: Boolean      = true,
)
