/*
 * Exercises the marking paper detail screen end to end against the app's repository. The test
 * uploads two blank pages, creates a paper from them, opens it from the list and waits until it is
 * shown as marked. It then checks the question labels and the boxes drawn on each page, asks for a
 * re-analysis, and deletes the paper through the confirm dialog. settle moves the main looper
 * forward half a second per check, so delayed work on the screen can progress. marked combines the
 * readiness conditions that the waits rely on.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.openDrawerItem
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.latestToast
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperCreateRequest
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO

/** J33: marking paper detail from the list item. */
@RunWith(RobolectricTestRunner::class)
class MarkingPaperDetailTest {

    /**
     * A getter, so the container is read again on each access rather than captured when the test
     * object is built.
     */
    private val repo get() = app.container.markingPaperRepository

    /** A white 200x300 page uploaded through the repository's upload path; answers its URL. */
    private fun uploadPage(n: Int): String = runBlocking {
        // The page is filled white, so any danger-coloured pixel found later must come from
        // drawing over the page, not from the image itself.
        val page = BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB).apply {
            createGraphics().run { color = java.awt.Color.WHITE; fillRect(0, 0, 200, 300); dispose() }
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(page, "png", it) }.toByteArray()
        // The casts to Success here and in the caller make a failed upload or create fail the test
        // at once.
        val part = MultipartBody.Part.createFormData("file", "page$n.png", png.toRequestBody("image/png".toMediaType()))
        (repo.uploadImage(part) as Resource.Success).data.url
    }

    /**
     * Each poll advances the main looper's clock by 500 ms before checking, so posted or delayed
     * work such as status polling runs between checks.
     */
    private fun settle(what: String, done: () -> Boolean) =
        idleUntil(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); done() }

    private fun MainActivity.pages() = findViewById<ViewGroup>(R.id.paper_image_strip).let { strip ->
        List(strip.childCount) { ((strip.getChildAt(it) as ImageView).drawable as? BitmapDrawable)?.bitmap }
    }

    /**
     * Ready means the AI status panel is gone, two question labels exist, and both page images
     * hold decoded bitmaps. A page still loading gives a null bitmap and keeps the wait going.
     */
    private fun MainActivity.marked() = findViewById<View>(R.id.ai_status_panel).visibility == View.GONE &&
        findViewById<ViewGroup>(R.id.questions_container).childCount == 2 && pages().size == 2 && pages().all { it != null }

    @Test
    fun detailPollsShowsBoxedPagesReanalysesAndDeletes() {
        registerUser()
        val id = runBlocking {
            (repo.create(MarkingPaperCreateRequest("MATH", "G8", listOf(uploadPage(1), uploadPage(2)))) as Resource.Success).data.id
        }
        val activity = launchApp { it.screen == R.id.nav_learning_center }
        activity.openDrawerItem(R.id.nav_marking_paper_list)
        val list = { activity.findViewById<RecyclerView>(R.id.rv_list) }
        settle("the list row") { list()?.findViewHolderForAdapterPosition(0) != null }
        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle("the marked paper") { activity.screen == R.id.nav_marking_paper_detail && activity.marked() }

        val questions = activity.findViewById<ViewGroup>(R.id.questions_container)
        assertEquals(listOf("1.", "2."), List(2) { (questions.getChildAt(it) as TextView).text.toString() })
        val danger = ContextCompat.getColor(activity, R.color.color_danger)
        // Each page keeps its 200x300 size. The pixel at the left edge, mid-height, must carry the
        // danger colour, while the centre pixel must not.
        for (page in activity.pages().map { it!! }) {
            assertEquals(200 to 300, page.width to page.height)
            assertEquals(danger, page.getPixel(0, page.height / 2))
            assertNotEquals(danger, page.getPixel(page.width / 2, page.height / 2))
        }

        activity.findViewById<View>(R.id.btn_reanalyze).performClick()
        // The screen was already marked before the click, so the test first waits for the submit
        // toast; only after it does waiting for marked prove a fresh result.
        settle("the re-analysis") { latestToast() == activity.getString(R.string.mp_reanalyze_submitted) }
        settle("marked again") { activity.marked() }
        // One re-analysis leaves the server's retry count at exactly one.
        assertEquals(1, (runBlocking { repo.detail(id) } as Resource.Success).data.retryCount)

        activity.findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle("back on the list") { activity.screen == R.id.nav_marking_paper_list }
        // Once the positive dialog button is pressed and the list is back, looking up the same id
        // must return an error.
        assertTrue(runBlocking { repo.detail(id) } is Resource.Error)
    }
}
