/*
 * Covers the marking paper list and the create form. Papers are seeded through the repository,
 * then the list is driven through its grade, sort, page size, subject and paging controls. Rows
 * are read by binding every adapter item into a fresh view holder, so all items count, not just
 * the laid-out ones. The create test checks validation, a denied then granted camera permission,
 * and a camera page and an album page each cropped and uploaded. It then checks that submitting
 * opens the new paper, whose detail fragment is replaced by an empty one.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.MainActivity
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.answerCameraAfterRecreate
import org.pelsabex.tt.TTAppAndroid.answerPicker
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.click
import org.pelsabex.tt.TTAppAndroid.data.repository.MarkingPaperFilter
import org.pelsabex.tt.TTAppAndroid.idleUntil
import org.pelsabex.tt.TTAppAndroid.latestToast
import org.pelsabex.tt.TTAppAndroid.launchApp
import org.pelsabex.tt.TTAppAndroid.openDrawerItem
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperCreateRequest
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.settle
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J31 marking papers list, J32 create a marking paper. */
@RunWith(RobolectricTestRunner::class)
class MarkingPaperTest {

    private val repo get() = app.container.markingPaperRepository

    /**
     * Asks for page 1 with 100 per page and no filter, which is enough to return all 13 papers
     * seeded here.
     */
    private fun serverPapers() = runBlocking { (repo.list(1, 100, MarkingPaperFilter()) as Resource.Success).data.list }

    private fun openList(): MainActivity {
        val activity = launchApp { it.screen == R.id.nav_learning_center }
        activity.openDrawerItem(R.id.nav_marking_paper_list)
        idleUntil("the list") { activity.screen == R.id.nav_marking_paper_list }
        return activity
    }

    /**
     * Binds each adapter position into a new holder instead of reading the RecyclerView's
     * children, which would only be the rows laid out. If the list view is absent, there are no
     * rows.
     */
    private fun MainActivity.rows(): List<View> {
        val rv = findViewById<RecyclerView>(R.id.rv_list) ?: return emptyList()
        val adapter = rv.adapter as MarkingPaperAdapter
        return List(adapter.itemCount) { adapter.createViewHolder(rv, 0).also { h -> adapter.bindViewHolder(h, it) }.itemView }
    }

    /**
     * The subject is the meta text up to the first separator, so this depends on the exact
     * separator the adapter writes.
     */
    private fun MainActivity.subjects() = rows().map { it.findViewById<TextView>(R.id.tv_meta).text.split("  ·  ").first() }

    private fun MainActivity.select(spinner: Int, position: Int) = findViewById<Spinner>(spinner).setSelection(position)

    private fun MainActivity.page() = findViewById<TextView>(R.id.tv_page_indicator).text.toString()

    @Test
    fun listFiltersSortsPagesAndDeletes() {
        registerUser()
        runBlocking {
            // Seeds 13 papers in this order: one PHYSICS G8, eleven MATH G8, then one CHEMISTRY
            // G9.
            for ((subject, grade) in listOf("PHYSICS" to "G8") + List(11) { "MATH" to "G8" } + listOf("CHEMISTRY" to "G9")) {
                repo.create(MarkingPaperCreateRequest(subject, grade, listOf("/files/marking-paper/p.png")))
            }
        }
        val activity = openList()
        val (math, physics) = listOf("MATH", "PHYSICS").map { MissedQuestionOptions.subjectLabel(it, activity) }
        // Twelve rows means the grade filter starts on the user's G8, which leaves out the single
        // G9 paper.
        settle("the user's grade G8") { activity.subjects().size == 12 }
        // The expected position is the G8 index plus one, because the spinner has one entry ahead
        // of the grade list.
        assertEquals(Grades.ALL.indexOfFirst { it.value == "G8" } + 1, activity.findViewById<Spinner>(R.id.spinner_grade).selectedItemPosition)
        // In the starting order a MATH paper leads and the PHYSICS paper, created first, comes
        // last.
        assertEquals(listOf(math, physics), listOf(activity.subjects().first(), activity.subjects().last()))
        // Sort position 1 puts the oldest first, so the PHYSICS paper moves to the top.
        activity.select(R.id.spinner_sort, 1)
        settle("oldest first") { activity.subjects().first() == physics }
        // Page size position 0 gives pages of 10, so the twelve G8 papers become 10 rows on page 1
        // of 2 and 2 rows on page 2.
        activity.select(R.id.spinner_page_size, 0)
        settle("pages of 10") { activity.rows().size == 10 && activity.page() == activity.getString(R.string.mq_page_indicator, 1, 2) }
        activity.click(R.id.btn_next_page)
        settle("page 2") { activity.rows().size == 2 && activity.page() == activity.getString(R.string.mq_page_indicator, 2, 2) }
        // Subject position 2 selects physics, which leaves its single row to delete.
        activity.select(R.id.spinner_subject, 2)
        settle("physics only") { activity.subjects() == listOf(physics) }
        activity.rows().single().findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The empty view appears once the only remaining row under this filter is deleted.
        settle("the deletion") { activity.findViewById<View>(R.id.empty_group).isShown }
        assertEquals(activity.getString(R.string.mp_delete_success), latestToast())
        // On the server only the PHYSICS paper is gone. The unfiltered list returns CHEMISTRY, the
        // newest, ahead of the eleven MATH papers.
        assertEquals(listOf("CHEMISTRY") + List(11) { "MATH" }, serverPapers().map { it.subject })
    }

    /**
     * Waits for the image on the crop screen and takes the whole frame. It then waits to be back
     * on create with the given total of page thumbnails, a count that accumulates across calls.
     */
    private fun MainActivity.cropAndUpload(pages: Int) {
        idleUntil("the crop screen") { findViewById<ImageView?>(R.id.iv_crop_image)?.drawable != null }
        click(R.id.btn_use_full)
        idleUntil("the upload") { screen == R.id.nav_marking_paper_create && findViewById<ViewGroup>(R.id.image_strip).childCount == pages }
    }

    @Test
    fun createUploadsCameraAndAlbumPagesAndOpensTheNewPaper() {
        registerUser()
        var activity = openList()
        activity.click(R.id.fab_add)
        // Also waits for the grade field, which fills in after the screen opens. The preset
        // subject is saved so it can be restored after the validation check.
        idleUntil("the create screen's grade") { activity.screen == R.id.nav_marking_paper_create && activity.findViewById<TextView>(R.id.et_grade).text.isNotEmpty() }
        val subject = activity.findViewById<AutoCompleteTextView>(R.id.et_subject)
        val math = subject.text.toString()
        subject.setText("", false)
        activity.click(R.id.btn_submit)
        // Submitting with no image and an empty subject must show both errors from a single click.
        assertEquals(activity.getString(R.string.mp_need_image), activity.findViewById<TextView>(R.id.tv_image_hint).text.toString())
        assertEquals(activity.getString(R.string.mp_subject_required), activity.findViewById<TextInputLayout>(R.id.til_subject).error)
        subject.setText(math, false)
        val shadow = shadowOf(activity)
        activity.click(R.id.btn_capture)
        // Answers the camera permission request as denied through the activity result registry,
        // using the request code Robolectric recorded.
        activity.activityResultRegistry.dispatchResult(shadow.lastRequestedPermission.requestCode, false)
        assertEquals(activity.getString(R.string.camera_permission_denied), latestToast())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.click(R.id.btn_capture)
        // Answering the camera recreates the activity, so the test continues on the new instance.
        activity = activity.answerCameraAfterRecreate().first
        activity.cropAndUpload(1)
        activity.click(R.id.btn_pick_image)
        activity.answerPicker()
        // After the album page there are two thumbnails in total.
        activity.cropAndUpload(2)
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment
        // The detail screen is swapped for a blank Fragment, so arriving there loads nothing while
        // the navigation and its arguments still happen.
        navHost.childFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(loader: ClassLoader, name: String) =
                if (name.endsWith(".MarkingPaperDetailFragment")) Fragment() else super.instantiate(loader, name)
        }
        activity.click(R.id.btn_submit)
        idleUntil("the new paper") { activity.screen == R.id.nav_marking_paper_detail }
        val paper = serverPapers().single()
        // The destination's paper_id argument must be the id of the only paper the server now
        // holds.
        assertEquals(paper.id, activity.navController.currentBackStackEntry!!.arguments!!.getLong("paper_id"))
        assertEquals(listOf("MATH", "G8", 2), listOf(paper.subject, paper.grade, paper.paperImages!!.size))
        assertTrue(paper.paperImages!!.all { "/marking-paper/" in it })
    }
}
