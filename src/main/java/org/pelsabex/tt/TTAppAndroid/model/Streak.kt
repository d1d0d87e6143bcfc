/*
 * Holds streak counts, both zero by default, plus an optional last active date.
 */
package org.pelsabex.tt.TTAppAndroid.model

data class Streak(
    val current: Int = 0,
    val longest: Int = 0,
    val lastActiveDate: String? = null
)
