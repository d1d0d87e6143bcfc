/*
 * Holds optional subject and grade filters for marking papers, plus a time sort string that
 * defaults to "desc".
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

data class MarkingPaperFilter(
    val subject: String? = null,
    val grade: String? = null,
    val sortByTime: String = SORT_TIME_DESC
) {
    /**
     * Any non-null subject or grade, or a sort of "asc", makes the filter non-empty.
     */
    fun isEmpty(): Boolean = subject == null && grade == null && sortByTime == SORT_TIME_DESC

    companion object {
        const val SORT_TIME_DESC = "desc"
        const val SORT_TIME_ASC = "asc"
    }
}
