/*
 * Result of a generation run. Every field has a default, so a missing status reads as PROCESSING
 * and missing results read as empty.
 */
package org.pelsabex.tt.TTAppAndroid.model.questiongenerator

import com.google.gson.annotations.SerializedName

data class QuestionGeneratorResult(
    val sourceId: Long = 0,
    @SerializedName("sourceType")
    val sourceType: String? = null,
    val status: QuestionGeneratorStatus = QuestionGeneratorStatus.PROCESSING,
    val total: Int = 0,
    val results: List<QuestionGeneratorTarget> = emptyList()
)
