/*
 * Holds the optional filter and sort criteria for the missed-question list as an immutable data
 * class. Every field defaults to a value that means no filtering. isEmpty compares all of them
 * with those defaults so callers can tell whether any criterion is active. A blank keyword counts
 * as inactive, the same as null.
 */
package org.pelsabex.tt.TTAppAndroid.data.repository

/**
 * 错题本筛选条件。
 *
 * 全部字段均为可选：为 null/空时表示不过滤。
 */
data class MissedQuestionFilter(
    val subject: String? = null,
    val grade: String? = null,
    /** 错误原因筛选，null 表示不过滤 */
    val errorCause: String? = null,
    /** 难度筛选，null 表示不过滤 */
    val difficulty: String? = null,
    /** 掌握度筛选，null 表示不过滤 */
    val masteryLevel: String? = null,
    /** AI 分析状态筛选，null 表示不过滤 */
    val aiStatus: String? = null,
    /** 关键词搜索，空串表示不过滤 */
    val keyword: String? = null,
    /** 知识点筛选，空表示不过滤 */
    val knowledgePointIds: List<String> = emptyList(),
    // 排序
    /** 时间排序：desc=最新优先（默认） */
    val sortByTime: String = SORT_TIME_DESC,
    /** 难度排序：none=不排序（默认） */
    val sortByDifficulty: String = SORT_NONE,
) {
    /**
     * These defaults are the values isEmpty checks against, so changing either one also changes
     * what counts as the unfiltered state.
     */
    companion object {
        const val SORT_TIME_DESC = "desc"
        const val SORT_NONE = "none"
    }

    /** 是否没有任何筛选或排序被激活 */
    val isEmpty: Boolean
        get() = subject == null && grade == null &&
                errorCause == null && difficulty == null &&
                masteryLevel == null && aiStatus == null &&
                keyword.isNullOrBlank() && knowledgePointIds.isEmpty() &&
                sortByTime == SORT_TIME_DESC && sortByDifficulty == SORT_NONE
}
