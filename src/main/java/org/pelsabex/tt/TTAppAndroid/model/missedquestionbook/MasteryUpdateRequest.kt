/*
 * Wraps the single, non-null mastery level an update sets.
 */
package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

data class MasteryUpdateRequest(
    val masteryLevel: MasteryLevel
)
