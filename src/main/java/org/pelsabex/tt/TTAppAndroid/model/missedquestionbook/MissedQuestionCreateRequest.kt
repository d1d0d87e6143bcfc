package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

/**
 * 创建错题请求
 */
data class MissedQuestionCreateRequest(
    /** 科目 */
    val subject: String,

    /** 年级 */
    val grade: String,

    /** 题目文本 */
    val questionText: String,

    /** 题目图片URL列表 */
    val questionImages: List<String> = emptyList(),

    /** 正确答案 */
    val correctAnswer: String? = null,

    /** 解题过程 */
    val solutionProcess: String? = null,

    /** 解题思路 */
    val solutionApproach: String? = null,

    /** 错误原因 */
    val errorCause: String? = null,

    /** 难度 */
    val difficulty: String? = null,

    /** 是否启用AI分析 */
    val aiAnalysisEnabled: Boolean = true,

    /** 来源类型 */
    val sourceType: SourceType = SourceType.MANUAL
)
