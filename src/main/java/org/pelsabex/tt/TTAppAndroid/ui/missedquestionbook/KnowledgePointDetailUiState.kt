/*
 * Immutable screen state for one knowledge point; the default id, NO_KNOWLEDGE_POINT_ID (-1),
 * means no point is set.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import org.pelsabex.tt.TTAppAndroid.model.KnowledgePointDetail

data class KnowledgePointDetailUiState(
    val id: Long = NO_KNOWLEDGE_POINT_ID,
    val isLoading: Boolean = false,
    val detail: KnowledgePointDetail? = null,
    val errorMessage: String? = null
) {
    companion object {
        const val NO_KNOWLEDGE_POINT_ID = -1L
    }
}
