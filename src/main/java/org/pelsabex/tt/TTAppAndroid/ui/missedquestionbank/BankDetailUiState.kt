/*
 * Immutable UI state holding the loaded bank detail, loading and busy flags, an error message and
 * a share result.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbank

import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankDetailVO
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankShareResult

/**
 * Defaults describe a first load in progress with nothing yet loaded; all fields are vals, so any
 * change needs a new instance, e.g. via copy().
 */
data class BankDetailUiState(
    val detail: BankDetailVO? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val isBusy: Boolean = false,
    val shareResult: BankShareResult? = null
)
