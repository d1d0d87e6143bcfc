/*
 * Holds learning summary figures that Gson parses from the backend; missing counts default to zero
 * and mastery rate to null.
 */
package org.pelsabex.tt.TTAppAndroid.model

import com.google.gson.annotations.SerializedName

data class LearningOverview(
    // 后端返回字段名是 totalErrorQuestions
    @SerializedName("totalErrorQuestions") val totalQuestions: Int = 0,
    val masteryRate: Double? = null,
    val pendingReview: Int = 0,
    val streak: Streak = Streak()
)
