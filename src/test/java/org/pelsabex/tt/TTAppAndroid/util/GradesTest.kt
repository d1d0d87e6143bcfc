/*
 * Checks how Grades maps grade codes to localised labels and school stages, using the app's string
 * resources.
 */
package org.pelsabex.tt.TTAppAndroid.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.app
import org.robolectric.RobolectricTestRunner

/** Rules of the grade filter and the create form's grade (J14, J15, J17): Grades maps codes, labels and stages. */
@RunWith(RobolectricTestRunner::class)
class GradesTest {

    @Test
    fun mapsCodesLabelsAndStages() {
        // Every grade's option label (stage, middle dot, grade) must map back to its own code.
        for (grade in Grades.ALL) assertEquals(grade.value, Grades.valueOfLabel(Grades.optionLabelOf(grade.value, app), app))
        assertEquals(app.getString(R.string.stage_junior) + " · " + app.getString(R.string.grade_g8), Grades.optionLabelOf("G8", app))
        // A code with no label, such as G13, comes back unchanged, and null becomes an empty
        // string.
        assertEquals(listOf(app.getString(R.string.grade_g8), "G13", ""), listOf("G8", "G13", null).map { Grades.labelOf(it, app) })
        // The bare grade label without the stage prefix is not an option label, so it gives null.
        assertNull(Grades.valueOfLabel(app.getString(R.string.grade_g8), app))
        // The stage bounds are G1 to G6 primary, G7 to G9 junior and G10 to G12 senior.
        assertEquals(listOf("primary", "primary", "junior", "junior", "senior", "senior", ""),
            listOf("G1", "G6", "G7", "G9", "G10", "G12", null).map(Grades::stageOfGrade))
    }
}
