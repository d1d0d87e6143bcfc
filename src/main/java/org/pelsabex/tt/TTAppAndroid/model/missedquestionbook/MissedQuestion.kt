package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

import com.google.gson.annotations.SerializedName

/**
 * 错题本条目
 */
data class MissedQuestion(
    /** 题目ID */
    val id: Long,

    /** 科目 */
    val subject: String? = null,

    /** 年级 */
    val grade: String? = null,

    /** 题目文本 */
    val questionText: String = "",

    /** 题目图片URL列表 */
    val questionImages: List<String> = emptyList(),

    /** 正确答案 */
    val correctAnswer: String? = null,

    /** 答案图片URL列表 */
    val answerImages: List<String> = emptyList(),

    /** 解题过程 */
    val solutionProcess: String? = null,

    /** 解题思路 */
    val solutionApproach: String? = null,

    /** 关联的知识点 */
    val knowledgePoints: List<MissedQuestionKpRef>? = null,

    /** 错误原因 */
    val errorCause: String? = null,

    /** 难度 */
    val difficulty: String? = null,

    /** 掌握程度 */
    val masteryLevel: MasteryLevel = MasteryLevel.UNMASTERED,

    /** AI分析状态 */
    val aiStatus: AiStatus = AiStatus.PENDING,

    /** AI分析错误信息 */
    @SerializedName("aiErrorMsg")
    val aiErrorMsg: String? = null,

    /** AI分析重试次数 */
    val retryCount: Int = 0,

    /** 备注 */
    val notes: String? = null,

    /** 标签 */
    val tags: List<String>? = null,

    /** 来源类型 */
    val sourceType: SourceType? = null,

    /** 创建时间 */
    val createTime: String? = null
)
