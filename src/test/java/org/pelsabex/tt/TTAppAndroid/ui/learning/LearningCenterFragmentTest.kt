/*
 * Seeds three missed questions through the repository and reads what the learning centre shows for
 * them. The first test adds them after the centre has loaded, then visits another screen and
 * returns, so the counts only change if the centre reloads on return. The second test follows the
 * quick entries and reads the list each one opens through its adapter.
 */
package org.pelsabex.tt.TTAppAndroid.ui.learning

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MasteryLevel
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionCreateRequest
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook.MissedQuestionAdapter
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.robolectric.RobolectricTestRunner

/** J13: the learning centre's overview and its four quick entries. */
@RunWith(RobolectricTestRunner::class)
class LearningCenterFragmentTest {

    /**
     * Creates a, b and c with AI analysis off. b becomes MASTERED and c PARTIAL, while a keeps
     * whatever level create gives it.
     */
    private fun addQuestions() = runBlocking {
        val repo = app.container.missedQuestionBookRepository
        for ((text, level) in listOf("a" to null, "b" to MasteryLevel.MASTERED, "c" to MasteryLevel.PARTIAL)) {
            val id = (repo.create(MissedQuestionCreateRequest("MATH", "G8", text, aiAnalysisEnabled = false)) as Resource.Success).data.id
            if (level != null) repo.updateMastery(id, level)
        }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The wait on the destination id is also the check that the entry leads there.
     */
    private fun MainActivity.open(entry: Int, screen: Int) {
        findViewById<View>(entry).performClick()
        idleUntil("the entry's screen") { this.screen == screen }
    }

    private fun MainActivity.back() {
        onBackPressedDispatcher.onBackPressed()
        // Waits for content_group as well, since the destination changes before the overview has
        // shown its content.
        idleUntil("the learning centre") { screen == R.id.nav_learning_center && findViewById<View>(R.id.content_group)?.isShown == true }
    }

    /**
     * Binds every adapter position into a new holder, so all rows are read whether or not the
     * RecyclerView has laid them out. It returns empty while the list or its adapter is absent,
     * which keeps idleUntil polling.
     */
    private fun MainActivity.listTexts(): List<String> {
        val rv = findViewById<RecyclerView>(R.id.rv_list) ?: return emptyList()
        val adapter = rv.adapter as? MissedQuestionAdapter ?: return emptyList()
        return List(adapter.itemCount) {
            adapter.createViewHolder(rv, 0).also { h -> adapter.bindViewHolder(h, it) }.itemView.findViewById<TextView>(R.id.tv_question).text.toString()
        }
    }

    @Test
    fun overviewCountsTheUsersQuestionsAndReloadsOnReturn() {
        registerUser()
        val activity = launchApp { it.findViewById<View>(R.id.content_group)?.isShown == true }
        // With no questions yet, the empty hint shows.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_hint).visibility)
        addQuestions()
        activity.open(R.id.entry_create, R.id.nav_missed_question_create)
        activity.back()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_hint).visibility)
        // Expects 3 questions and a rate of 33, which is one MASTERED out of three with the
        // fraction dropped. It also expects 2 pending, which are a and c, the two the review list
        // shows below, and the streak string formatted with 1 and 1.
        assertEquals(listOf("3", activity.getString(R.string.learning_center_mastery_rate, 33), "2", activity.getString(R.string.learning_center_streak, 1, 1)),
            listOf(R.id.tv_question_count, R.id.tv_mastery_rate, R.id.tv_pending_review, R.id.tv_streak).map { activity.text(it) })
    }

    @Test
    fun quickEntriesOpenTheirScreensWithTheirFilters() {
        registerUser()
        addQuestions()
        // Here the questions exist before launch, so the first load already sees them.
        val activity = launchApp { it.findViewById<View>(R.id.content_group)?.isShown == true }
        activity.open(R.id.entry_review_today, R.id.nav_missed_question_list)
        // Review today lists the two questions that are not MASTERED, in creation order.
        idleUntil("the review list") { activity.listTexts() == listOf("a", "c") }
        activity.back()
        activity.open(R.id.entry_recent, R.id.nav_missed_question_list)
        // Recent lists the newest first.
        idleUntil("the recent list") { activity.listTexts() == listOf("c", "b", "a") }
        activity.back()
        activity.open(R.id.entry_marking, R.id.nav_marking_paper_create)
    }
}
