/*
 * Robolectric tests for the missed-question list: filters, sorting, page size and paging, error
 * retry, the knowledge-point picker, and long-press batch actions. The tall h4000dp screen lets
 * the RecyclerView lay out every row at once, because rows only reads attached children. fillBook
 * seeds a fixed book whose subjects, causes, difficulties and mastery make each filter pick out a
 * known subset. expect waits until the progress bar is gone and the row texts match, then asserts
 * them. One test builds the ViewModel directly over a delegating API so that an earlier load can
 * be made to answer after a later one.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import java.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.click
import org.pelsabex.tt.TTAppAndroid.openDrawerItem
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.data.remote.MissedQuestionBookApi
import org.pelsabex.tt.TTAppAndroid.data.remote.RetrofitClient
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionBookRepository
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionFilter
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.latestToast
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.model.LoginRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MasteryLevel
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionCreateRequest
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.server
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J14 list filters, sort, pages and retry; J15 knowledge-point filter; J16 batch delete and mastery. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
class MissedQuestionListFragmentTest {

    /**
     * A getter, so each use reads the repository from the current app container.
     */
    private val book get() = app.container.missedQuestionBookRepository
    /**
     * q11 down to q1: index 0 holds "q11" and index 10 holds "q1". They are created as q1 to q11,
     * so this is the expected newest-first order.
     */
    private val all = Array(11) { "q${11 - it}" }

    private fun create(text: String, subject: String = "MATH", grade: String = "G8", cause: String = "calculation", difficulty: String = "MEDIUM") =
        runBlocking { (book.create(MissedQuestionCreateRequest(subject, grade, text, errorCause = cause, difficulty = difficulty)) as Resource.Success).data.id }

    /** q1–q11 of the user's grade G8 (q1–q3 physics, q4 another cause, q5 mastered) and g7 of grade G7. */
    private fun fillBook(): String {
        val phone = registerUser()
        for (i in 1..11) {
            // difficulty is taken from i % 3. q1 gets index 1 (MEDIUM), q2 gets index 2 (HARD) and
            // q3 gets index 0 (EASY). This is why sorting the three physics questions by
            // difficulty, descending, gives q2, q1, q3.
            val id = create("q$i", if (i <= 3) "PHYSICS" else "MATH", cause = if (i == 4) "concept" else "calculation",
                difficulty = listOf("EASY", "MEDIUM", "HARD")[i % 3])
            // q5 is the only mastered question of grade G8.
            if (i == 5) runBlocking { book.updateMastery(id, MasteryLevel.MASTERED) }
        }
        create("g7", grade = "G7")
        // The phone number is returned so a test can log in again later.
        return phone
    }

    private fun openBook(): MainActivity {
        val activity = launchApp { it.screen == R.id.nav_learning_center }
        activity.openDrawerItem(R.id.nav_missed_question_list)
        // The grade spinner reaching position 8 shows that the user's grade G8 has been applied to
        // the filter before any check runs.
        idleUntil("the user's grade") { activity.findViewById<Spinner>(R.id.spinner_grade)?.selectedItemPosition == 8 }
        return activity
    }

    /**
     * Only rows currently attached to the RecyclerView are returned, in on-screen order.
     */
    private fun View.rows(id: Int): List<View> =
        findViewById<RecyclerView>(id).let { rv -> List(rv.childCount) { rv.getChildAt(it) } }

    private fun MainActivity.questions() = window.decorView.rows(R.id.rv_list).map { it.findViewById<TextView>(R.id.tv_question).text.toString() }

    private fun MainActivity.expect(vararg texts: String) {
        val loaded = { !findViewById<View>(R.id.progress_bar).isShown && questions() == texts.toList() }
        // If idleUntil gives up by throwing, runCatching swallows the failure, so the assertEquals
        // below reports the expected and the actual rows.
        runCatching { idleUntil(done = loaded) }
        assertEquals(texts.toList(), questions())
    }

    private fun MainActivity.select(spinner: Int, position: Int) = findViewById<Spinner>(spinner).setSelection(position)

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly; it
     * returns null if none is found.
     */
    private fun View.withText(text: String): View? =
        if (this is TextView && this.text == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun Dialog.kpNames() = window!!.decorView.rows(R.id.rv_kp_list).map { it.findViewById<TextView>(R.id.tv_kp_name).text.toString() }

    @Test
    fun filtersKeepAndDropQuestionsAndSortOrdersThem() {
        fillBook()
        val list = openBook()
        list.expect(*all)
        list.select(R.id.spinner_subject, 2)
        // Subject position 2 keeps only the three physics questions.
        list.expect("q3", "q2", "q1")
        list.click(R.id.btn_sort)
        dialog().window!!.decorView.withText(list.getString(R.string.mq_sort_difficulty_desc))!!.performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        list.expect("q2", "q1", "q3")
        list.window.decorView.rows(R.id.rv_list)[0].performClick()
        idleUntil("the detail") { list.screen == R.id.nav_missed_question_detail }
        list.onBackPressedDispatcher.onBackPressed()
        // Going back from the detail must keep both the subject filter and the difficulty sort.
        list.expect("q2", "q1", "q3")
        list.select(R.id.spinner_difficulty, 1)
        // Difficulty position 1 keeps only q3, the one physics question seeded as EASY.
        list.expect("q3")
        list.click(R.id.btn_panel_reset)
        list.expect(*all)
        list.select(R.id.spinner_error_cause, 2)
        // Cause position 2 keeps only q4, the one question seeded with the "concept" cause.
        list.expect("q4")
        list.click(R.id.btn_panel_reset)
        list.expect(*all)
        list.select(R.id.spinner_grade, 7)
        list.expect("g7")
        list.select(R.id.spinner_mastery, 4)
        // No G7 question matches mastery position 4, so the list is empty.
        list.expect()
        list.select(R.id.spinner_grade, 8)
        // Switching the grade back keeps the mastery filter, which leaves q5, the mastered
        // question.
        list.expect("q5")
    }

    @Test
    fun aNewerFilterWinsOverAnEarlierLoadAnsweringLast() {
        fillBook()
        val real = RetrofitClient.create(app.container.tokenManager).missedQuestionBookApi
        val gate = CompletableDeferred<Unit>()
        var ended = false
        // Delegates everything to the real API, but holds an unfiltered list call at the gate and
        // marks it as ended once it returns or throws.
        val api = object : MissedQuestionBookApi by real {
            override suspend fun list(page: Int, pageSize: Int, subject: String?, grade: String?, errorCause: String?, difficulty: String?,
                                      masteryLevel: String?, aiStatus: String?, keyword: String?, knowledgePointIds: String?,
                                      sortByTime: String?, sortByDifficulty: String?) =
                try {
                    if (subject == null) gate.await()
                    real.list(page, pageSize, subject, grade, errorCause, difficulty, masteryLevel, aiStatus, keyword, knowledgePointIds, sortByTime, sortByDifficulty)
                } finally { if (subject == null) ended = true }
        }
        val list = MissedQuestionListViewModel(app, MissedQuestionBookRepository(api), app.container.userRepository)
        list.start(MissedQuestionFilter())
        // The unfiltered load started by start is still held at the gate when the physics filter
        // is applied.
        list.applyFilter(MissedQuestionFilter(subject = "PHYSICS"))
        idleUntil("physics") { list.uiState.value!!.items.isNotEmpty() }
        // Releases the earlier load only after the physics results are shown, so its answer
        // arrives last.
        gate.complete(Unit)
        idleUntil("the earlier load") { ended }
        // The list must still hold the physics results; the late unfiltered answer must not
        // replace them.
        assertEquals(listOf("q3", "q2", "q1"), list.uiState.value!!.items.map { it.questionText })
    }

    @Test
    fun pageSizePagingAndRetryAfterTheSessionEnded() {
        val phone = fillBook()
        val list = openBook()
        list.expect(*all)
        // With page size position 0, the 11 questions take two pages: ten on page 1 and q1 alone
        // on page 2.
        list.select(R.id.spinner_page_size, 0)
        list.expect(*all.take(10).toTypedArray())
        assertEquals(list.getString(R.string.mq_page_indicator, 1, 2), list.text(R.id.tv_page_indicator))
        list.click(R.id.btn_next_page)
        list.expect("q1")
        list.click(R.id.btn_prev_page)
        list.expect(*all.take(10).toTypedArray())
        // Logging out makes the next page request fail, so the list shows the unauthorized error
        // with a retry button.
        runBlocking { app.container.authRepository.logout() }
        list.click(R.id.btn_next_page)
        idleUntil("the error") { list.findViewById<View>(R.id.btn_retry).isShown }
        assertEquals(list.getString(R.string.error_unauthorized), list.text(R.id.tv_error))
        runBlocking {
            val auth = app.container.authRepository
            val uuid = (auth.getCaptcha() as Resource.Success).data.uuid!!
            // The captcha code is read from the test server for the uuid just issued.
            auth.login(LoginRequest(phoneNumber = phone, password = "abc12345", code = server.captchaCode(uuid)!!, uuid = uuid))
        }
        list.click(R.id.btn_retry)
        // Retrying after logging in again loads the page that failed, which holds q1 alone.
        list.expect("q1")
    }

    @Test
    fun knowledgePointPickerFiltersTheList() {
        registerUser()
        val ids = listOf("勾股定理的应用", "一元二次方程求根").map { create(it) }
        runBlocking { ids.forEach { book.status(it) } }
        val list = openBook()
        list.expect("一元二次方程求根", "勾股定理的应用")
        list.click(R.id.btn_filter)
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        list.click(R.id.btn_knowledge)
        val picker = dialog()
        // The stage spinner opens at position 2, and points are only listed once a subject is
        // chosen as well.
        assertEquals(2, picker.findViewById<Spinner>(R.id.spinner_kp_stage)!!.selectedItemPosition)
        assertEquals(list.getString(R.string.mq_kp_need_subject_stage), picker.findViewById<TextView>(R.id.tv_kp_empty)!!.text)
        picker.findViewById<Spinner>(R.id.spinner_kp_subject)!!.setSelection(1)
        idleUntil("junior maths points") { picker.kpNames() == listOf("一元二次方程", "勾股定理") }
        picker.findViewById<Spinner>(R.id.spinner_kp_stage)!!.setSelection(1)
        idleUntil("primary maths points") { picker.kpNames() == listOf("乘法口诀", "分数的加减法") }
        picker.findViewById<Spinner>(R.id.spinner_kp_stage)!!.setSelection(2)
        picker.findViewById<EditText>(R.id.et_kp_keyword)!!.setText("勾股")
        // Moves the looper's clock 300 ms forward, so keyword work held on a delay can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idleUntil("the keyword's points") { picker.kpNames() == listOf("勾股定理") }
        picker.window!!.decorView.rows(R.id.rv_kp_list)[0].performClick()
        // Selecting the row updates the count to 1 at once, before the dialog is confirmed.
        assertEquals(list.getString(R.string.mq_kp_selected_count, 1), picker.findViewById<TextView>(R.id.tv_kp_selected_count)!!.text)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming keeps only the question whose text mentions the chosen point.
        list.expect("勾股定理的应用")
        assertEquals(list.getString(R.string.mq_kp_summary_selected, 1), list.text(R.id.tv_kp_summary))
    }

    @Test
    fun longPressSelectsForBatchDeleteAndMastery() {
        fillBook()
        val list = openBook()
        list.expect(*all)
        // A long press enters selection mode; after that, a plain click on the second row adds it
        // to the selection.
        list.window.decorView.rows(R.id.rv_list)[0].performLongClick()
        list.window.decorView.rows(R.id.rv_list)[1].performClick()
        assertEquals(list.getString(R.string.mq_selected_count, 2), list.text(R.id.tv_selected_count))
        // Lets posted work run so that the cards show their checked state.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, true, false), list.window.decorView.rows(R.id.rv_list).take(3).map { (it as MaterialCardView).isChecked })
        list.click(R.id.btn_delete)
        // Deleting the first two rows removes q11 and q10.
        list.expect(*all.drop(2).toTypedArray())
        assertEquals(list.getString(R.string.mq_delete_success), latestToast())
        list.window.decorView.rows(R.id.rv_list)[0].performLongClick()
        list.click(R.id.btn_mastery)
        // Item 2 of the mastery dialog sets the mastered level, which shows up on the first
        // remaining row, q9.
        dialog().listView.performItemClick(null, 2, 2)
        val mastered = list.getString(R.string.mq_mastery_mastered)
        idleUntil("q9 mastered") { list.window.decorView.rows(R.id.rv_list)[0].findViewById<TextView>(R.id.tv_mastery).text == mastered }
        assertEquals(list.getString(R.string.mq_mastery_updated), latestToast())
        // After the batch action, selection mode ends and its bar is hidden.
        assertEquals(View.GONE, list.findViewById<View>(R.id.selection_bar).visibility)
    }
}
