/*
 * Holds one page of marking papers with its loading and error state, the total row count and the
 * paging settings from which the page count is derived.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaper

data class MarkingPaperListUiState(
    val items: List<MarkingPaper> = emptyList(),
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val total: Long = 0L,
    val page: Int = 1,
    val pageSize: Int = DEFAULT_PAGE_SIZE
) {
    /**
     * Ceiling division, never below 1: total 41 at pageSize 20 gives (41 + 19) / 20 = 3 pages, and
     * total 0 still gives 1.
     */
    val totalPages: Int get() = ((total + pageSize - 1) / pageSize).toInt().coerceAtLeast(1)

    companion object {
        const val DEFAULT_PAGE_SIZE = 20
        val PAGE_SIZE_OPTIONS = listOf(10, 20, 50, 100)
    }
}
