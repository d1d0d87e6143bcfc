/*
 * Holds one public entry of the missed-question bank as returned by a query. Count fields default
 * to zero, the question text defaults to empty and the other optional fields default to null.
 * isAnonymousFlag turns the string anonymity field into a Boolean.
 */
package org.pelsabex.tt.TTAppAndroid.model.missedquestionbank

/**
 * 错题库公共查询视图对象
 */
data class BankVO(
    /** 题目ID */
    val id: Long,

    /** 科目分类 */
    val subject: String? = null,

    /** 年级分类 */
    val grade: String? = null,

    /** 难度等级 */
    val difficulty: String? = null,

    /** 错误原因 */
    val errorCause: String? = null,

    /** 题目文本内容 */
    val questionText: String = "",

    /** 题目图片URL列表 */
    val questionImages: List<String>? = null,

    /** 标签 */
    val tags: List<String>? = null,

    /** 查看次数 */
    val viewCount: Long = 0,

    /** 点赞数量 */
    val likeCount: Long = 0,

    /** 收藏数量 */
    val collectCount: Long = 0,

    /** 当前用户是否已点赞 */
    val liked: Boolean = false,

    /** 当前用户是否已收藏 */
    val collected: Boolean = false,

    /** 是否匿名发布 */
    val isAnonymous: String? = null,

    /** 发布人ID */
    val publisherId: Long? = null,

    /** 记录创建时间 */
    val createTime: String? = null
) {
    /**
     * Only the exact string "1" gives true; null, "0" or any other value gives false.
     */
    val isAnonymousFlag: Boolean
        get() = isAnonymous == "1"
}
