/*
 * Immutable display state for one marking paper's detail view: the paper, an error message, and
 * loading and progress flags.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaper

/**
 * A default instance means loading is under way, with no paper or error yet, and neither polling
 * nor reanalyzing.
 */
data class MarkingPaperDetailUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val paper: MarkingPaper? = null,
    val isPolling: Boolean = false,
    val isReanalyzing: Boolean = false,
)
