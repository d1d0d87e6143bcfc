/*
 * Holds one fragment and, when called with a Long id, passes that id straight to the fragment's
 * showKnowledgePointDetail, returning Unit.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

/** Function reference to [MissedQuestionDetailFragment.showKnowledgePointDetail]. */
internal class MissedQuestionDetailFragmentRenderKnowledgePoints1(
    private val fragment: MissedQuestionDetailFragment,
) : Function1<Long, Unit> {
    override fun invoke(pointId: Long) = fragment.showKnowledgePointDetail(pointId)
}
