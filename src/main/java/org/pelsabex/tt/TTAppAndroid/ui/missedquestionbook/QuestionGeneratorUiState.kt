/*
 * Holds the display state for question generation: a status string, the result groups and two
 * flags.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

data class QuestionGeneratorUiState(
    val status: String = "idle",
    val groups: List<AnalogyGroup> = emptyList(),
    val hasResults: Boolean = false,
    val showRegenerate: Boolean = false,
)
