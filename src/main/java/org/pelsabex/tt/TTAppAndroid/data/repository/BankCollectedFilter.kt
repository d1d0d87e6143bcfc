package org.pelsabex.tt.TTAppAndroid.data.repository

import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankSort

/**
 * 我的收藏筛选条件
 */
data class BankCollectedFilter(
    val subject: String? = null,
    val grade: String? = null,
    val difficulty: String? = null,
    val errorCause: String? = null,
    val keyword: String? = null,
    val sort: BankSort = BankSort.LATEST
)
