/*
 * Keeps a fixed table of twelve grade codes, each tied to a grade label and a stage label in
 * string resources. Lookups resolve those resources through the given Context, so labels follow
 * the current app language. stageOfGrade uses its own fixed English keys and not the resources.
 */
package org.pelsabex.tt.TTAppAndroid.util

import android.content.Context

import org.pelsabex.tt.TTAppAndroid.R

/**
 * Client-side mapping between logical grade codes (G1..G12), the selected language label
 * (via string resources), and their corresponding stage (primary/junior/senior).
 */
object Grades {

    /** Grade code with its label and stage string resources. */
    data class Grade(val value: String, val labelRes: Int, val stageRes: Int) {
        fun label(context: Context): String = context.getString(labelRes)
        fun stage(context: Context): String = context.getString(stageRes)
        /**
         * valueOfLabel matches this combined "stage · grade" text to map a picked option back to
         * its code.
         */
        fun optionLabel(context: Context): String = stage(context) + " · " + label(context)
    }

    /**
     * Lookups scan this list in order with firstOrNull.
     */
    val ALL: List<Grade> = listOf(
        Grade("G1", R.string.grade_g1, R.string.stage_primary),
        Grade("G2", R.string.grade_g2, R.string.stage_primary),
        Grade("G3", R.string.grade_g3, R.string.stage_primary),
        Grade("G4", R.string.grade_g4, R.string.stage_primary),
        Grade("G5", R.string.grade_g5, R.string.stage_primary),
        Grade("G6", R.string.grade_g6, R.string.stage_primary),
        Grade("G7", R.string.grade_g7, R.string.stage_junior),
        Grade("G8", R.string.grade_g8, R.string.stage_junior),
        Grade("G9", R.string.grade_g9, R.string.stage_junior),
        Grade("G10", R.string.grade_g10, R.string.stage_senior),
        Grade("G11", R.string.grade_g11, R.string.stage_senior),
        Grade("G12", R.string.grade_g12, R.string.stage_senior),
    )

    /**
     * An unknown code is returned unchanged and null gives "", so callers always get text.
     */
    fun labelOf(value: String?, context: Context): String =
        ALL.firstOrNull { it.value == value }?.label(context) ?: (value ?: "")

    fun optionLabelOf(value: String?, context: Context): String =
        ALL.firstOrNull { it.value == value }?.optionLabel(context) ?: (value ?: "")

    /**
     * The match uses labels in the given context's language, so text from another language, or a
     * bare grade label without its stage, returns null.
     */
    fun valueOfLabel(label: String, context: Context): String? {
        // Match the stage+label option format
        return ALL.firstOrNull { it.optionLabel(context) == label }?.value
    }

    fun gradeLabel(value: String?, context: Context): String = labelOf(value, context)

    /**
     * Matches codes literally, so null, lowercase or unknown codes give "".
     */
    fun stageOfGrade(value: String?): String = when (value) {
        "G1", "G2", "G3", "G4", "G5", "G6" -> "primary"
        "G7", "G8", "G9" -> "junior"
        "G10", "G11", "G12" -> "senior"
        else -> ""
    }
}
