package org.pelsabex.tt.TTAppAndroid.model.markingpaper

import com.google.gson.annotations.SerializedName

/** 单题结果 */
data class MarkingQuestion(
    val num: String? = null,
    val rect: List<MarkingRect>? = null,
    @SerializedName("question_text") val questionText: String? = null,
    @SerializedName("question_answer") val questionAnswer: String? = null,
    @SerializedName("correct_answer") val correctAnswer: String? = null,
    @SerializedName("question_result") val questionResult: String? = null
)
