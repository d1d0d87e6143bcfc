/*
 * One render snapshot for the learning center, which starts out loading with no overview or error.
 */
package org.pelsabex.tt.TTAppAndroid.ui.learning

import org.pelsabex.tt.TTAppAndroid.model.LearningOverview

data class LearningCenterUiState(
    val overview: LearningOverview? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null
)
