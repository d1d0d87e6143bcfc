/*
 * Checks the question bank list, its detail screen and the collected list against the app's
 * repositories. Each test registers a user and shares one of that user's questions to the bank,
 * then most open the list from the drawer. Rows are read by binding every adapter item into a new
 * view holder, so items outside the visible area count too. One test builds the list and collected
 * view models on a wrapped API that holds back every page after the first. This checks that a page
 * still loading when the filter changes or the list refreshes is not mixed into the new results.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbank

import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.click
import org.pelsabex.tt.TTAppAndroid.openDrawerItem
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.data.remote.MissedQuestionBankApi
import org.pelsabex.tt.TTAppAndroid.data.remote.RetrofitClient
import org.pelsabex.tt.TTAppAndroid.data.repository.BankListFilter
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionBankRepository
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.latestToast
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankSort
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionCreateRequest
import org.pelsabex.tt.TTAppAndroid.newPhone
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.settle
import org.pelsabex.tt.TTAppAndroid.shownTexts
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

/** J28 question bank list, J29 bank detail, J30 collected list. */
@RunWith(RobolectricTestRunner::class)
class QuestionBankTest {

    /** A new user's own PHYSICS G8 question, shared to the bank by the app's repositories: (bank id, text). */
    private fun shareOwn(anonymous: Boolean): Pair<Long, String> = runBlocking {
        // The question belongs to the user registered here. The casts to Success make a failed
        // create or share fail the test at once.
        registerUser()
        val text = "bank-" + newPhone()
        val created = app.container.missedQuestionBookRepository.create(
            MissedQuestionCreateRequest("PHYSICS", "G8", text, aiAnalysisEnabled = false)) as Resource.Success
        val shared = app.container.missedQuestionBankRepository.share(created.data.id, anonymous) as Resource.Success
        shared.data.id to text
    }

    private fun openBank(): MainActivity {
        val activity = launchApp { it.screen == R.id.nav_learning_center }
        activity.openDrawerItem(R.id.nav_bank_list)
        // Waits for at least one bound row, not just for the destination to change.
        settle("the bank list") { activity.rows().isNotEmpty() }
        return activity
    }

    /** The list's rows as its adapter binds them. */
    private fun MainActivity.rows(): List<View> {
        val rv = findViewById<RecyclerView>(R.id.rv_list) ?: return emptyList()
        val adapter = rv.adapter as BankQuestionAdapter
        return List(adapter.itemCount) { adapter.createViewHolder(rv, 0).also { h -> adapter.bindViewHolder(h, it) }.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.texts() = rows().map { it.text(R.id.tv_question) }

    @Test
    fun listSortsAndLoadsMoreOnScroll() {
        val (_, mine) = shareOwn(anonymous = true)
        val activity = openBank()
        // The first page holds 10 rows, and the question just shared is on top.
        assertEquals(10, activity.rows().size)
        assertEquals(mine, activity.texts().first())
        // Sharing anonymously shows the anonymous label in place of a publisher.
        assertEquals(activity.getString(R.string.bank_anonymous), activity.rows().first().text(R.id.tv_publisher))
        // Scrolling to the last row of the first page must trigger loading the next page.
        activity.findViewById<RecyclerView>(R.id.rv_list).scrollToPosition(9)
        settle("the next page") { activity.rows().size > 10 }
        // Each sort is picked by its ordinal as the spinner position. Per row, the digits of the
        // count field are read as a number. The counts must not increase down the list, and the
        // question just shared must no longer lead.
        for ((sort, count) in listOf(BankSort.POPULAR to R.id.tv_likes, BankSort.MOST_COLLECTED to R.id.tv_collects)) {
            activity.findViewById<Spinner>(R.id.spinner_sort).setSelection(sort.ordinal)
            settle("$sort order") {
                val counts = activity.rows().map { it.text(count).filter(Char::isDigit).toLong() }
                counts == counts.sortedDescending() && activity.texts().first() != mine
            }
        }
    }

    @Test
    fun listFiltersByDialogPanelAndKeyword() {
        val (_, mine) = shareOwn(anonymous = false)
        val activity = openBank()
        val physics = MissedQuestionOptions.subjectLabel("PHYSICS", activity)
        val physicsG8 = physics + " · " + Grades.labelOf("G8", activity)
        activity.click(R.id.btn_filter)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Subject position 2 in the dialog selects physics, as the following wait checks.
        dialog.findViewById<Spinner>(R.id.spinner_subject)!!.setSelection(2)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle("physics only") { mine in activity.texts() && activity.rows().all { it.text(R.id.tv_meta).startsWith(physics) } }
        // The G8 index is shifted by one because the spinner has one entry ahead of the grade
        // list.
        activity.findViewById<Spinner>(R.id.spinner_grade).setSelection(Grades.ALL.indexOfFirst { it.value == "G8" } + 1)
        settle("physics G8 only") { mine in activity.texts() && activity.rows().all { it.text(R.id.tv_meta) == physicsG8 } }
        val keyword = activity.findViewById<EditText>(R.id.et_keyword)
        // Searching for the exact text must find only this question. An unknown keyword must give
        // an empty list, which then shows the empty view.
        for ((typed, expected) in listOf(mine to listOf(mine), "no-such-question" to emptyList())) {
            keyword.setText(typed)
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            settle("keyword $typed") { activity.texts() == expected }
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_group).visibility)
        activity.click(R.id.btn_panel_reset)
        // After reset the list again has at least 10 rows with this question on top.
        settle("the whole list") { activity.rows().size >= 10 && activity.texts().first() == mine }
    }

    @Test
    fun leavingTheListWhileAKeywordWaitsKeepsTheAppRunning() {
        shareOwn(anonymous = false)
        val activity = openBank()
        // The keyword is typed but never submitted. Clicking a row then leaves the list while any
        // delayed keyword search is still pending.
        activity.findViewById<EditText>(R.id.et_keyword).setText("bank")
        activity.rows().first().performClick()
        // Advancing the clock a second lets that pending work run after the list has gone; the app
        // must still be on the detail screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(R.id.nav_bank_detail, activity.screen)
    }

    @Test
    fun detailLikesCollectsCopiesAndShares() {
        val (id, mine) = shareOwn(anonymous = false)
        val activity = openBank()
        activity.rows().first().performClick()
        fun stats(views: Int, likes: Int, collects: Int) = activity.getString(R.string.bank_stats, views, likes, collects)
        // The stats string takes views, likes and collects in that order. Opening the detail
        // counts one view.
        settle("the detail") { activity.screen == R.id.nav_bank_detail && stats(1, 0, 0) in activity.shownTexts() }
        // The button as the screen shows it when the like's answer arrives: a local answer can come
        // back within the click itself, so the state right after the click proves nothing.
        val detail = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!
            .childFragmentManager.fragments.first()
        // Keeps only the first observation in which the liked state arrives. The button must be
        // disabled at that moment and enabled again once the like settles.
        var enabledOnAnswer: Boolean? = null
        ViewModelProvider(detail)[BankDetailViewModel::class.java].uiState.observeForever {
            if (it.detail?.liked == true && enabledOnAnswer == null) enabledOnAnswer = activity.findViewById<View>(R.id.btn_like).isEnabled
        }
        activity.click(R.id.btn_like)
        settle("the like") { stats(1, 1, 0) in activity.shownTexts() }
        assertEquals(false, enabledOnAnswer)
        assertTrue(activity.findViewById<View>(R.id.btn_like).isEnabled)
        assertEquals(activity.getString(R.string.bank_liked), activity.findViewById<TextView>(R.id.btn_like).text)
        activity.click(R.id.btn_collect)
        settle("the collect") { stats(1, 1, 1) in activity.shownTexts() }
        assertEquals(activity.getString(R.string.bank_collected_state), activity.findViewById<TextView>(R.id.btn_collect).text)
        assertEquals(activity.getString(R.string.bank_collect_success), latestToast())
        // A second like click toggles the like off while the collect stays.
        activity.click(R.id.btn_like)
        settle("the unlike") { stats(1, 0, 1) in activity.shownTexts() }
        activity.click(R.id.btn_copy)
        // Copy must put exactly the question text on the clipboard.
        assertEquals(mine, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals(activity.getString(R.string.bank_copied), latestToast())
        activity.click(R.id.btn_share)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<CheckBox>(R.id.cb_anonymous)!!.isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Sharing must show two texts containing a share path for this bank id. Each text is a
        // label, then ": ", then a URL, which is fetched and must contain the question text.
        settle("the share links") { activity.shownTexts().count { "/share/$id." in it } == 2 }
        for (link in activity.shownTexts().filter { "/share/$id." in it }) {
            assertTrue(URL(link.substringAfter(": ")).readText().contains(mine))
        }
    }

    @Test
    fun aNewFilterOrRefreshDropsThePageStillLoading() {
        shareOwn(anonymous = false)
        val repo = app.container.missedQuestionBankRepository
        // Collects the 11 newest bank questions, so the collected list has more than one page of
        // 10.
        runBlocking { (repo.list(1, 11, BankListFilter()) as Resource.Success).data.list.forEach { repo.collect(it.id) } }
        val real = RetrofitClient.create(app.container.tokenManager).missedQuestionBankApi
        val gate = CompletableDeferred<Unit>()
        var ended = 0
        // Page 1 passes straight through. Later pages wait for the gate, and ended counts each
        // held call once it finishes, whether it succeeds or throws.
        suspend fun <T> held(page: Int, call: suspend () -> T): T =
            if (page == 1) call() else try { gate.await(); call() } finally { ended++ }
        // Every other API method is delegated unchanged to the real client.
        val api = object : MissedQuestionBankApi by real {
            override suspend fun list(page: Int, pageSize: Int, subject: String?, grade: String?, difficulty: String?,
                                      errorCause: String?, keyword: String?, sort: String?, knowledgePoints: String?) =
                held(page) { real.list(page, pageSize, subject, grade, difficulty, errorCause, keyword, sort, knowledgePoints) }
            override suspend fun collected(page: Int, pageSize: Int, subject: String?, grade: String?, difficulty: String?,
                                           errorCause: String?, keyword: String?, sort: String?) =
                held(page) { real.collected(page, pageSize, subject, grade, difficulty, errorCause, keyword, sort) }
        }
        val list = BankListViewModel(app, MissedQuestionBankRepository(api))
        val collected = BankCollectedViewModel(app, MissedQuestionBankRepository(api))
        // No load is called here, so both view models fetch their first page on creation.
        idleUntil("the first pages") { list.uiState.value!!.items.size == 10 && collected.uiState.value!!.items.size == 10 }
        // Each loadMore starts a page 2 request that hangs on the gate. The filter change and the
        // refresh then start new page 1 loads, which pass through.
        list.loadMore()
        collected.loadMore()
        list.applyFilter(BankListFilter(subject = "PHYSICS"))
        collected.refresh()
        idleUntil("the new first pages") { !list.uiState.value!!.isLoading && !collected.uiState.value!!.isLoading }
        // Releasing the gate lets both stale page 2 requests finish. ended reaching 2 means both
        // have returned.
        gate.complete(Unit)
        idleUntil("the second pages") { ended == 2 }
        // The list must hold only PHYSICS items, and the collected list must keep its 10 fresh
        // items, so neither stale page was added.
        assertTrue(list.uiState.value!!.items.let { items -> items.isNotEmpty() && items.all { it.subject == "PHYSICS" } })
        assertEquals(10, collected.uiState.value!!.items.size)
    }

    @Test
    fun collectedListShowsCollectedEntry() {
        val (id, mine) = shareOwn(anonymous = false)
        runBlocking { app.container.missedQuestionBankRepository.collect(id) }
        val activity = openBank()
        activity.click(R.id.btn_collected)
        settle("the collected list") { activity.screen == R.id.nav_bank_collected && activity.texts() == listOf(mine) }
        // The row's collect label must show a count of 1.
        assertEquals(activity.getString(R.string.bank_collect_count, 1), activity.rows().first().text(R.id.tv_collects))
    }
}
