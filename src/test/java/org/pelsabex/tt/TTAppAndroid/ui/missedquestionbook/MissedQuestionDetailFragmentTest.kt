/*
 * Robolectric tests that drive the missed-question detail screen inside MainActivity and check
 * both the views and what the repository stores afterwards. Before each test a fresh user is
 * registered, and questions are seeded straight through the repository with create. The screen is
 * reached through the list, either by tapping a row or by navigating with a "question_id"
 * argument, and open waits until the edit button is shown before any click. Dialog helpers act on
 * the latest AlertDialog, toast waits for a string resource to become the latest toast, and stored
 * reads the persisted question back so each UI action can be checked against the data.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.answerCameraAfterRecreate
import org.pelsabex.tt.TTAppAndroid.answerPicker
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.click
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.latestToast
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.AiStatus
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MasteryLevel
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionCreateRequest
import org.pelsabex.tt.TTAppAndroid.openDrawerItem
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.shownTexts
import org.pelsabex.tt.TTAppAndroid.util.CameraService
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.pelsabex.tt.TTAppAndroid.writePng
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J19–J27: the missed-question detail screen and what it opens. */
@RunWith(RobolectricTestRunner::class)
class MissedQuestionDetailFragmentTest {

    /**
     * A getter, so every access reads the repository from the current app container rather than
     * one captured when the test object was built.
     */
    private val repo get() = app.container.missedQuestionBookRepository

    /**
     * Runs before every test, so each test seeds and reads questions under its own newly
     * registered user.
     */
    @Before
    fun newUser() { registerUser() }

    /**
     * Seeds a MATH/G8 question whose correct answer is "42" and returns its id. The cast to
     * Resource.Success throws if the repository reports an error, so a failed seed fails the test
     * at this step.
     */
    private fun create(text: String, ai: Boolean = false, images: List<String> = emptyList()): Long = runBlocking {
        val request = MissedQuestionCreateRequest("MATH", "G8", text, images, correctAnswer = "42", aiAnalysisEnabled = ai)
        (repo.create(request) as Resource.Success).data.id
    }

    /**
     * Reads the question back from the repository without going through the UI, so assertions see
     * what was actually persisted.
     */
    private fun stored(id: Long) = runBlocking { (repo.detail(id) as Resource.Success).data }

    /**
     * Launches on the learning centre and opens the list from the drawer, returning the activity
     * once the list screen is current.
     */
    private fun openList() = launchApp { it.screen == R.id.nav_learning_center }.also {
        it.openDrawerItem(R.id.nav_missed_question_list)
        idleUntil("the list") { it.screen == R.id.nav_missed_question_list }
    }

    /**
     * Navigates straight to the detail with the "question_id" bundle key. A shown edit button is
     * taken as the sign that the question has loaded.
     */
    private fun open(id: Long) = openList().also {
        it.navController.navigate(R.id.nav_missed_question_detail, bundleOf("question_id" to id))
        idleUntil("the detail") { it.findViewById<View?>(R.id.btn_edit)?.isShown == true }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The most recent dialog, cast to AlertDialog; the cast throws if the latest dialog is of
     * another type.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun confirm() = dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Clicks a row of the latest dialog's list by position, passing the index as the row id too.
     */
    private fun chooseItem(index: Int) = dialog().listView.performItemClick(null, index, index.toLong())

    /**
     * The resolved string serves both as the wait's label and as the toast text expected.
     */
    private fun toast(res: Int) = idleUntil(app.getString(res)) { latestToast() == app.getString(res) }

    /**
     * Waits until the crop screen's image has a drawable before pressing "use full", then waits to
     * be back on the detail screen.
     */
    private fun useFullImage(activity: MainActivity) {
        idleUntil("the crop screen") { activity.findViewById<ImageView?>(R.id.iv_crop_image)?.drawable != null }
        activity.click(R.id.btn_use_full)
        idleUntil("back on the detail") { activity.screen == R.id.nav_missed_question_detail }
    }

    @Test
    fun listItemOpensDetailThatPollsAiToCompletedAndReanalyses() {
        // The text in parentheses is what the linked knowledge point's chip is later expected to
        // show.
        val id = create("解方程 x^2-4x+3=0（一元二次方程）", ai = true)
        // The status starts as PENDING, so the completed status seen on screen later comes after
        // the detail has been opened.
        assertEquals(AiStatus.PENDING, stored(id).aiStatus)
        val activity = openList()
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil("the item") { list.childCount == 1 }
        list.getChildAt(0).performClick()
        // A chip with the point's name is the sign that analysis has finished and the detail has
        // refreshed.
        idleUntil("the linked point's chip") { "一元二次方程" in activity.shownTexts() }
        val status = activity.findViewById<TextView>(R.id.tv_ai_status)
        val completed = activity.getString(R.string.mq_ai_status_completed)
        assertEquals(completed, status.text.toString())
        // Records every status text from here on, because the status ends on "completed" again and
        // the intermediate "analyzing" text would otherwise go unseen.
        val seen = mutableListOf<String>()
        status.doAfterTextChanged { seen += it.toString() }
        activity.click(R.id.btn_reanalyze)
        // The re-analysis is done once the last recorded text is "completed" again.
        idleUntil("the new analysis") { seen.lastOrNull() == completed }
        assertTrue(activity.getString(R.string.mq_analyzing) in seen)
        // A single re-analysis must raise the stored retry count to exactly 1.
        assertEquals(1, runBlocking { (repo.status(id) as Resource.Success).data.retryCount })
    }

    @Test
    fun openingAMissingQuestionShowsTheErrorAndRetry() {
        val activity = openList()
        // No question was created in this test, so this large id should have no question behind
        // it.
        activity.navController.navigate(R.id.nav_missed_question_detail, bundleOf("question_id" to 999_999_999L))
        idleUntil("the error") { activity.findViewById<View?>(R.id.btn_retry)?.isShown == true }
        assertEquals(activity.getString(R.string.message_error_requestFailed), activity.text(R.id.tv_error))
    }

    @Test
    fun masteryNotesAndTagsAreSavedAndShownAfterReload() {
        val id = create("1+1=?")
        val activity = open(id)
        activity.click(R.id.btn_mastery_mastered)
        toast(R.string.mq_mastery_updated)
        // The leading and trailing spaces must be trimmed away in the stored notes.
        activity.findViewById<EditText>(R.id.et_notes).apply { requestFocus(); setText("  记得进位  ") }
        // The tags are split on both ASCII and full-width commas, and empty entries are dropped,
        // so only two tags are stored.
        activity.findViewById<EditText>(R.id.et_tags).apply { requestFocus(); setText("加法, 进位，,") }
        // No button saves the notes. The notes-saved toast is only awaited after focus has moved
        // to the tags field.
        toast(R.string.mq_notes_saved)
        activity.click(R.id.btn_save_tags)
        toast(R.string.mq_tags_saved)
        val saved = stored(id)
        assertEquals(listOf(MasteryLevel.MASTERED, "记得进位", listOf("加法", "进位")), listOf(saved.masteryLevel, saved.notes, saved.tags))
        // Opening again reloads from the repository, so the fields show saved values rather than
        // text left in the views.
        val again = open(id)
        // The stored tags are shown joined by "," with no spaces.
        assertEquals(listOf("记得进位", "加法,进位"), listOf(again.text(R.id.et_notes), again.text(R.id.et_tags)))
        val mastered = again.getString(R.string.mq_mastery_readonly_fmt, again.getString(R.string.mq_mastery_mastered))
        assertEquals(mastered, again.text(R.id.tv_mastery_readonly))
    }

    @Test
    fun answerPhotosFromCameraAndAlbumAreCroppedUploadedAndRemoved() {
        val id = create("2+2=?")
        var activity = open(id)
        val shadow = shadowOf(activity)
        activity.click(R.id.btn_answer_capture)
        // The first capture press asks for camera permission. Dispatching false under the last
        // requested permission's request code acts as a denial.
        activity.activityResultRegistry.dispatchResult(shadow.lastRequestedPermission.requestCode, false)
        toast(R.string.camera_permission_denied)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.click(R.id.btn_answer_capture)
        // The helper returns the activity to use afterwards, so later steps act on it and not on
        // the one opened above.
        activity = activity.answerCameraAfterRecreate().first
        useFullImage(activity)
        // One stored answer image means the camera photo passed the crop screen and was uploaded.
        idleUntil("the camera photo's upload") { stored(id).answerImages.size == 1 }
        activity.click(R.id.btn_answer_pick)
        activity.answerPicker()
        useFullImage(activity)
        idleUntil("the album photo's upload") { stored(id).answerImages.size == 2 }
        val (first, second) = stored(id).answerImages
        // Both stored paths must point into the answer files area.
        assertTrue("$first $second", listOf(first, second).all { "/files/answer/" in it })
        val strip = activity.findViewById<ViewGroup>(R.id.answer_image_strip)
        idleUntil("two thumbnails") { strip.childCount == 2 }
        // The first thumbnail is deleted so that the check below shows the right image was removed
        // and the other was kept.
        strip.getChildAt(0).findViewById<View>(R.id.btn_delete).performClick()
        confirm()
        idleUntil("the removal") { stored(id).answerImages == listOf(second) }
    }

    @Test
    fun editDialogSavesTheQuestion() {
        val id = create("3+3=?")
        val activity = open(id)
        activity.click(R.id.btn_edit)
        dialog().findViewById<EditText>(R.id.et_question)!!.setText("3+4=?")
        // Passing false as the filter argument sets the text without opening the dropdown; the
        // "hard" label must be stored as "HARD".
        dialog().findViewById<AutoCompleteTextView>(R.id.et_difficulty)!!.setText(activity.getString(R.string.mq_difficulty_hard), false)
        confirm()
        toast(R.string.mq_saved)
        idleUntil("the reloaded question") { "3+4=?" in activity.shownTexts() }
        assertEquals("3+4=?" to "HARD", stored(id).let { it.questionText to it.difficulty })
    }

    @Test
    fun deleteConfirmedReturnsToTheListAndRemovesTheQuestion() {
        val id = create("5+5=?")
        val activity = open(id)
        activity.click(R.id.btn_delete)
        confirm()
        idleUntil("back on the list") { activity.screen == R.id.nav_missed_question_list }
        // Once deleted, the repository answers the detail call with Resource.Error.
        assertTrue(runBlocking { repo.detail(id) } is Resource.Error)
        idleUntil("the list without it") { activity.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 0 }
    }

    @Test
    fun shareSendsTheQuestionAsText() {
        val activity = open(create("6+6=?"))
        activity.click(R.id.btn_share)
        // Sharing first offers a list of options; the first one is expected to share as text.
        chooseItem(0)
        // The started intent carries the actual send intent in EXTRA_INTENT, as a chooser intent
        // does.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("6+6=?"))
    }

    @Test
    fun pointChipOpensTheKnowledgePointDetail() {
        val id = create("直角三角形两直角边为 3 和 4（勾股定理）", ai = true)
        val activity = open(id)
        val chips = activity.findViewById<ViewGroup>(R.id.kp_container)
        // AI analysis links exactly one point here, so a single chip is expected.
        idleUntil("the chip") { chips.childCount == 1 }
        chips.getChildAt(0).performClick()
        val pointId = stored(id).knowledgePoints!!.single().id
        val point = runBlocking { (repo.knowledgePointDetail(pointId) as Resource.Success).data }
        idleUntil("the point's detail") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_kp_description)?.isShown == true }
        // The dialog must show the point's name from the question text and the description that
        // the repository returns for that point.
        assertEquals(listOf("勾股定理", point.description), listOf(R.id.tv_kp_name, R.id.tv_kp_description).map { dialog().findViewById<TextView>(it)!!.text.toString() })
    }

    @Test
    fun similarQuestionsAreGroupedRevealedAndAddedToPractice() {
        // A second question on the same topic is seeded so the user's own bank has something to
        // offer as a similar question.
        create("用一元二次方程解 x^2=9")
        val activity = open(create("解方程 x^2-4x+3=0（一元二次方程）"))
        activity.click(R.id.btn_generate)
        val groups = activity.findViewById<ViewGroup>(R.id.analogy_groups)
        // Each check moves the main looper's clock forward two seconds, so delayed work posted by
        // the screen gets to run.
        idleUntil("the groups") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); groups.isShown }
        val shown = activity.shownTexts()
        // Both the question bank group and the user bank group must appear.
        assertTrue(listOf(R.string.mq_analogy_group_bank, R.string.mq_analogy_group_user_bank).all { activity.getString(it) in shown })
        val item = groups.getChildAt(0).findViewById<ViewGroup>(R.id.group_body).getChildAt(0)
        item.findViewById<View>(R.id.btn_reveal_answer).performClick()
        assertTrue(item.findViewById<View>(R.id.tv_answer).isShown)
        item.findViewById<View>(R.id.btn_add).performClick()
        chooseItem(0)
        idleUntil("the prefilled create screen") { activity.screen == R.id.nav_missed_question_create }
        // The create screen must be prefilled from the chosen similar question.
        assertTrue(activity.text(R.id.et_question).contains("x^2-5x+6=0"))
    }

    @Test
    fun thumbnailOpensTheViewerWithPagesAndPinchZoom() {
        // Two 40×30 PNGs are uploaded through CameraService, and their returned URLs become the
        // question's images.
        val urls = (1..2).map { i ->
            val file = writePng(File(app.cacheDir, "camera/q$i.png"), 40, 30)
            val photo = PhotoResult.of(Uri.fromFile(file), file.name, file.length(), "image/png")
            runBlocking { (CameraService.upload(app, photo) as Resource.Success).data.url }
        }
        val activity = open(create("看图", images = urls))
        // Opening the second thumbnail checks that the viewer still shows every image.
        activity.findViewById<ViewGroup>(R.id.question_image_strip).getChildAt(1).findViewById<View>(R.id.iv_thumb).performClick()
        idleUntil("the viewer") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.viewer_column) != null }
        val viewer = ShadowDialog.getLatestDialog()
        val column = viewer.findViewById<ViewGroup>(R.id.viewer_column)
        assertEquals(2, column.childCount)
        pinch(viewer.findViewById(R.id.viewer_scroll))
        // A column scale above 1 means the pinch zoomed in.
        assertTrue(column.scaleX > 1f)
    }

    /** Two fingers moving apart on [view]. */
    private fun pinch(view: View) {
        // All events share one timestamp, because only pointer positions matter to the pinch.
        val t = SystemClock.uptimeMillis()
        // Builds an event with one pointer per x value, with ids 0 to n−1. Every pointer is a
        // finger at y = 400, and the meta, button and flag values are zero.
        fun event(action: Int, vararg xs: Float) = MotionEvent.obtain(t, t, action, xs.size,
            Array(xs.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(xs.size) { i -> MotionEvent.PointerCoords().apply { x = xs[i]; y = 400f; pressure = 1f; size = 1f } },
            0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300f))
        // The second finger goes down as pointer index 1, shifted into the action's pointer-index
        // bits.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300f, 500f))
        // The fingers start 200 px apart. Each move spreads them 80 px further, so after five
        // moves they sit at x = 100 and x = 700, 600 px apart.
        for (d in 1..5) view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 300f - 40 * d, 500f + 40 * d))
    }
}
