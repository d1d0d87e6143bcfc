/*
 * Holds the detail of one shared bank question: its text, tags, counters, the viewer's liked and
 * collected state, optional answer and solution fields, image lists and preview links. Only id is
 * required, since every other field defaults to null, empty text or zero.
 */
package org.pelsabex.tt.TTAppAndroid.model.missedquestionbank

/**
 * 题库详情 VO
 * 含预览 URL + 图片数组。
 */
data class BankDetailVO(
    val id: Long,
    val subject: String? = null,
    val grade: String? = null,
    val difficulty: String? = null,
    val errorCause: String? = null,
    val questionText: String = "",
    val tags: List<String>? = null,
    val viewCount: Long = 0,
    val likeCount: Long = 0,
    val collectCount: Long = 0,
    val liked: Boolean = false,
    val collected: Boolean = false,
    val isAnonymous: String? = null,
    val publisherId: Long? = null,
    val createTime: String? = null,
    // 辅助字段，可能为 null
    val correctAnswer: String? = null,
    val solutionProcess: String? = null,
    val solutionApproach: String? = null,
    val knowledgePoints: List<String>? = null,
    val questionImages: List<String>? = null,
    val answerImages: List<String>? = null,
    val markdownUrl: String? = null,
    val htmlUrl: String? = null,
) {
    /**
     * Only the exact string "1" counts as anonymous, so null, "0", "true" or any other value reads
     * as false.
     */
    val isAnonymousFlag: Boolean get() = isAnonymous == "1"
}
