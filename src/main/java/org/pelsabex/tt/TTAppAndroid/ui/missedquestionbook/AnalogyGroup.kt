/*
 * An immutable value that groups question generator targets from one source under a display title,
 * compared by its fields.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorTarget
import org.pelsabex.tt.TTAppAndroid.model.questiongenerator.QuestionGeneratorTargetSource

data class AnalogyGroup(
    val source: QuestionGeneratorTargetSource,
    val title: String,
    val items: List<QuestionGeneratorTarget>
)
