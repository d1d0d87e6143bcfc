/*
 * Maps the controlled codes of the missed-question book (subjects, stages, error causes,
 * difficulties and mastery levels) to string and color resources. Stored values remain codes, and
 * labels are resolved against a Context only when displayed. labelOf and valueOf convert in both
 * directions by a linear search of an option list. SUBJECTS_BY_STAGE limits which subject codes
 * each stage offers, while SUBJECTS supplies their labels.
 */
package org.pelsabex.tt.TTAppAndroid.util

import android.content.Context

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MasteryLevel

/**
 * 错题本受控枚举值到本地化标签的映射。值本身保持原样（如 "MATH"、"CHINESE"），
 * 只在展示时翻译。
 */
object MissedQuestionOptions {

    /**
     * Pairs a stored code with its string resource. label() resolves the text in the context's
     * current locale on every call.
     */
    data class Option(val value: String, @StringRes val labelRes: Int) {
        fun label(context: Context): String = context.getString(labelRes)
    }

    /**
     * These codes must match those listed in SUBJECTS_BY_STAGE exactly, including case, or labelOf
     * falls back to showing the raw code.
     */
    val SUBJECTS = listOf(
        Option("MATH", R.string.mq_subject_math),
        Option("PHYSICS", R.string.mq_subject_physics),
        Option("CHEMISTRY", R.string.mq_subject_chemistry),
        Option("BIOLOGY", R.string.mq_subject_biology),
        Option("CHINESE", R.string.mq_subject_chinese),
        Option("ENGLISH", R.string.mq_subject_english),
        Option("POLITICS", R.string.mq_subject_politics),
        Option("HISTORY", R.string.mq_subject_history),
        Option("GEOGRAPHY", R.string.mq_subject_geography),
    )

    /**
     * StageOption is a separate type from Option, so this list cannot be passed to labelOf.
     * stageLabel repeats the lookup for it.
     */
    val STAGES = listOf(
        StageOption("primary", R.string.stage_primary),
        StageOption("junior", R.string.stage_junior),
        StageOption("senior", R.string.stage_senior),
    )

    /**
     * An unknown stage returns the code itself and null returns "". For example, "college" yields
     * "college".
     */
    fun stageLabel(stage: String?, context: Context): String =
        STAGES.find { it.value == stage }?.label(context) ?: (stage ?: "")

    /** 各学段可选的科目值：小学(primary)只有四科，初/高中(junior/senior)包含全部科目。 */
    val SUBJECTS_BY_STAGE = mapOf(
        "primary" to listOf("CHINESE", "MATH", "ENGLISH", "POLITICS"),
        "junior" to listOf("MATH", "PHYSICS", "CHEMISTRY", "BIOLOGY", "CHINESE", "ENGLISH", "POLITICS", "HISTORY", "GEOGRAPHY"),
        "senior" to listOf("MATH", "PHYSICS", "CHEMISTRY", "BIOLOGY", "CHINESE", "ENGLISH", "POLITICS", "HISTORY", "GEOGRAPHY"),
    )

    /**
     * These codes are lowercase, unlike the subject and difficulty codes. Matching is an exact,
     * case-sensitive equality check.
     */
    val ERROR_CAUSES = listOf(
        Option("calculation", R.string.mq_error_cause_calculation),
        Option("concept", R.string.mq_error_cause_concept),
        Option("misreading", R.string.mq_error_cause_misreading),
        Option("method", R.string.mq_error_cause_method),
        Option("mindset", R.string.mq_error_cause_mindset),
        Option("careless", R.string.mq_error_cause_careless),
    )

    val DIFFICULTIES = listOf(
        Option("EASY", R.string.mq_difficulty_easy),
        Option("MEDIUM", R.string.mq_difficulty_medium),
        Option("HARD", R.string.mq_difficulty_hard),
    )

    @StringRes
    fun masteryLabelRes(level: MasteryLevel): Int = when (level) {
        MasteryLevel.UNMASTERED -> R.string.mq_mastery_unmastered
        MasteryLevel.PARTIAL -> R.string.mq_mastery_partial
        MasteryLevel.MASTERED -> R.string.mq_mastery_mastered
    }

    @ColorRes
    fun masteryColorRes(level: MasteryLevel): Int = when (level) {
        MasteryLevel.UNMASTERED -> R.color.color_danger
        MasteryLevel.PARTIAL -> R.color.color_accent
        MasteryLevel.MASTERED -> R.color.color_success
    }

    /**
     * Returns the label of the first option whose code equals value. Unknown codes are shown as
     * they are and null becomes "". For example, "PHYSICS" in SUBJECTS gives the localized physics
     * label, and "ART" gives "ART".
     */
    fun labelOf(options: List<Option>, value: String?, context: Context): String =
        options.find { it.value == value }?.label(context) ?: (value ?: "")

    /** 反查：展示用标签 → 枚举值。 */
    fun valueOf(options: List<Option>, label: String, context: Context): String? =
        options.find { it.label(context) == label }?.value

    /**
     * Looks up against the full subject list, regardless of stage.
     */
    fun subjectLabel(subject: String?, context: Context): String = labelOf(SUBJECTS, subject, context)

    fun errorCauseLabel(value: String?, context: Context): String = labelOf(ERROR_CAUSES, value, context)

    fun difficultyLabel(value: String?, context: Context): String = labelOf(DIFFICULTIES, value, context)

    data class StageOption(val value: String, @StringRes val labelRes: Int) {
        fun label(context: Context): String = context.getString(labelRes)
    }
}
