package org.pelsabex.tt.TTAppAndroid.model.questiongenerator

import com.google.gson.annotations.SerializedName

/**
 * 单道目标题
 */
data class QuestionGeneratorTarget(
    val rankNo: Int = 0,
    val targetId: Long = 0,
    @SerializedName("targetType")
    val targetType: QuestionGeneratorTargetType? = null,
    @SerializedName("targetSource")
    val targetSource: QuestionGeneratorTargetSource = QuestionGeneratorTargetSource.BANK,
    @SerializedName("similarityScore")
    val similarityScore: Double? = null,
    @SerializedName("aiGenerated")
    val aiGenerated: Boolean = false,
    val subject: String? = null,
    val grade: String? = null,
    val difficulty: String? = null,
    val knowledgePoints: List<QuestionGeneratorKpRef> = emptyList(),
    @SerializedName("questionPreview")
    val questionPreview: String? = null,
    @SerializedName("questionText")
    val questionText: String? = null,
    @SerializedName("correctAnswer")
    val correctAnswer: String? = null
)
