/*
 * Drives the missed question create form, opened from the learning centre, through to the saved
 * question's detail. The tests cover a camera photo with AI off, a text question with AI on, and
 * an album photo rotated and cropped by dragging the crop frame. created reads the new question's
 * id from the navigation arguments and loads it from the repository. server.imageSize checks the
 * pixel size of what was uploaded.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestion
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.SourceType
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.screen
import org.pelsabex.tt.TTAppAndroid.server
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.pelsabex.tt.TTAppAndroid.view.CropOverlayView
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J17 create a missed question from the learning centre (camera photo or text, AI off or on); J18 crop and rotate an album photo. */
@RunWith(RobolectricTestRunner::class)
class MissedQuestionCreateFragmentTest {

    private fun openCreate(): MainActivity {
        registerUser()
        val activity = launchApp { it.screen == R.id.nav_learning_center }
        activity.findViewById<View>(R.id.entry_create).performClick()
        // The grade field is filled after the screen opens, so a non-empty grade means the form is
        // ready.
        idleUntil("the form with the user's grade") { activity.findViewById<TextView>(R.id.et_grade)?.text?.isNotEmpty() == true }
        return activity
    }

    private fun MainActivity.cropScreen() =
        idleUntil("the photo on the crop screen") { screen == R.id.nav_crop && findViewById<ImageView>(R.id.iv_crop_image).drawable != null }

    private fun MainActivity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun MainActivity.created(): MissedQuestion {
        idleUntil("the new question's detail") { screen == R.id.nav_missed_question_detail }
        val id = navController.currentBackStackEntry!!.arguments!!.getLong("question_id")
        return runBlocking { (app.container.missedQuestionBookRepository.detail(id) as Resource.Success).data }
    }

    @Test
    fun cameraPhotoWithoutAiOpensTheNewQuestion() {
        val form = openCreate()
        form.click(R.id.btn_toggle_input)
        form.type(R.id.et_question, "solve it")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        form.click(R.id.btn_capture)
        // Answers the camera with a 300x200 shot after the activity is recreated, and returns the
        // new activity together with the shot file.
        val (activity, shot) = form.answerCameraAfterRecreate(300, 200)
        activity.cropScreen()
        activity.click(R.id.btn_use_full)
        idleUntil("the upload") { activity.findViewById<ViewGroup>(R.id.image_strip)?.childCount == 1 }
        assertEquals(activity.getString(R.string.mq_image_uploaded), latestToast())
        // After the upload the temporary shot file no longer exists.
        assertFalse(shot.exists())
        activity.findViewById<SwitchCompat>(R.id.switch_ai).isChecked = false
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ai_off_group).visibility)
        activity.type(R.id.et_correct_answer, "42")
        activity.click(R.id.btn_submit)
        val question = activity.created()
        val url = question.questionImages.single()
        // The uploaded image is placed before the typed text as a Markdown image line. With AI off
        // the status is COMPLETED, and the subject is the preset MATH.
        assertEquals("![图片]($url)\nsolve it", question.questionText)
        assertEquals(300 to 200, server.imageSize(url))
        assertEquals(listOf("MATH", "G8", "42", "COMPLETED", "PHOTO"),
            listOf(question.subject, question.grade, question.correctAnswer, question.aiStatus.name, question.sourceType!!.name))
    }

    @Test
    fun textWithAiNeedsAQuestionFirst() {
        val activity = openCreate()
        activity.click(R.id.btn_submit)
        // With neither image nor question, submit shows a hint and stays on create.
        assertEquals(activity.getString(R.string.mq_need_image_or_question), activity.findViewById<TextView>(R.id.tv_upload_status).text)
        assertEquals(R.id.nav_missed_question_create, activity.screen)
        activity.click(R.id.btn_toggle_input)
        activity.type(R.id.et_question, "勾股定理：3 和 4 的斜边")
        activity.click(R.id.btn_submit)
        val question = activity.created()
        assertEquals(listOf("勾股定理：3 和 4 的斜边", null, SourceType.MANUAL), listOf(question.questionText, question.correctAnswer, question.sourceType))
        // A status call is made before the detail is read again; the analysed detail must then
        // hold a single knowledge point.
        runBlocking { app.container.missedQuestionBookRepository.status(question.id) }
        val analysed = runBlocking { (app.container.missedQuestionBookRepository.detail(question.id) as Resource.Success).data }
        assertEquals(listOf("勾股定理"), analysed.knowledgePoints!!.map { it.name })
    }

    @Test
    fun albumPhotoRotatedAndCroppedByDraggingAnEdge() {
        val activity = openCreate()
        activity.click(R.id.btn_pick_image)
        activity.answerPicker(300, 200)
        activity.cropScreen()
        activity.click(R.id.btn_rotate)
        val image = activity.findViewById<ImageView>(R.id.iv_crop_image)
        // Rotating turns the 300x200 photo into 200x300, so the wait is on the new width.
        idleUntil("the turn") { (image.drawable as BitmapDrawable).bitmap.width == 200 }
        activity.click(R.id.btn_crop)
        val overlay = activity.findViewById<CropOverlayView>(R.id.crop_overlay)
        idleUntil("the crop frame") { overlay.width > 0 }
        // The scale at which the rotated 200x300 image fits the overlay. Centred, its right edge
        // sits at (overlay width + 200 * scale) / 2.
        val scale = minOf(overlay.width / 200f, overlay.height / 300f)
        val y = overlay.height / 2f
        fun touch(action: Int, x: Float) = overlay.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        // Pressing 2 px inside that edge and dragging it to the centre, plus a quarter pixel, puts
        // the crop's right edge at half the image. cropRect is asserted as a fraction, so right is
        // 0.5.
        touch(MotionEvent.ACTION_DOWN, (overlay.width + 200 * scale) / 2 - 2)
        touch(MotionEvent.ACTION_MOVE, overlay.width / 2f + 0.25f)
        touch(MotionEvent.ACTION_UP, overlay.width / 2f + 0.25f)
        assertEquals(0.5f, overlay.cropRect.right, 0.01f)
        activity.click(R.id.btn_crop)
        idleUntil("the upload") { activity.findViewById<ViewGroup>(R.id.image_strip)?.childCount == 1 }
        // The uploaded URL is taken from the Markdown image in the question field. Half the width
        // of 200x300 gives 100x300.
        val url = Regex("\\((.+)\\)").find(activity.findViewById<TextView>(R.id.et_question).text)!!.groupValues[1]
        assertEquals(100 to 300, server.imageSize(url))
    }
}
