/*
 * Holds optional bank list criteria plus a sort; every default means "no filter".
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankSort

data class BankListFilter(
    val subject: String? = null,
    val grade: String? = null,
    val difficulty: String? = null,
    val errorCause: String? = null,
    val keyword: String? = null,
    val sort: BankSort = BankSort.LATEST,
    val knowledgePoints: String? = null
) {
    /**
     * Blank keyword or knowledgePoints count as empty, but the other strings must be null: keyword
     * "  " still passes, while subject "" makes the filter non-empty.
     */
    fun isEmpty(): Boolean =
        subject == null && grade == null && difficulty == null &&
            errorCause == null && keyword.isNullOrBlank() && knowledgePoints.isNullOrBlank() &&
            sort == BankSort.LATEST
}
