package org.pelsabex.tt.TTAppAndroid

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.google.android.material.navigation.NavigationView
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.pelsabex.tt.TTAppAndroid.model.RegisterRequest
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import kotlin.random.Random

/** The backend stand-in the app talks to (started by StandIns before the app). */
val server get() = StandIns.server

val app get() = RuntimeEnvironment.getApplication() as TTAppApplication

/** Runs the main looper until [done] holds; network answers arrive on OkHttp threads meanwhile. */
fun idleUntil(what: String = "the app", timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** As [idleUntil], with the main looper's clock moving on in 20 ms steps, for the app's own delays. */
fun settle(what: String, done: () -> Boolean) =
    idleUntil(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

fun newPhone() = "13" + Random.nextLong(100_000_000, 999_999_999)

/** A new account made through the app's own AuthRepository, its token saved as after registering. */
fun registerUser(phone: String = newPhone(), password: String = "abc12345"): String = runBlocking {
    val auth = app.container.authRepository
    val captcha = (auth.getCaptcha() as Resource.Success).data
    auth.sendSmsCode(phone)
    val code = server.captchaCode(captcha.uuid!!)!!
    val result = auth.register(RegisterRequest(phone, password, "G8", server.lastSmsCode(phone)!!, code, captcha.uuid!!))
    check(result is Resource.Success) { "register failed: $result" }
    phone
}

/** MainActivity as the launcher starts it, once its first screen has settled. */
fun launchApp(settled: (MainActivity) -> Boolean = { true }): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idleUntil("the first screen") { settled(activity) }
    return activity
}

val MainActivity.screen: Int get() = navController.currentDestination!!.id

/** Picks a drawer item as the user does: through the NavigationView's own listener. */
fun Activity.openDrawerItem(id: Int) = findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)

/** The code of the captcha the screen shows, once its image has arrived from the server. */
fun Activity.shownCaptchaCode(): String {
    idleUntil("the captcha") { findViewById<ImageView>(R.id.iv_captcha)?.drawable != null }
    return server.lastCaptchaCode()!!
}

/** Every text shown on the activity's screen. */
fun Activity.shownTexts(): List<String> {
    val out = mutableListOf<String>()
    fun walk(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(window.decorView)
    return out
}

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

/** A [width]x[height] PNG written to [file], as a photo the device made. */
fun writePng(file: File, width: Int = 60, height: Int = 80): File =
    file.apply { parentFile!!.mkdirs(); ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", this) }

/**
 * Plays the camera the app started for a result while the activity is recreated (a rotation): the photo lands
 * where the app's output URI points and the new activity gets the result. Returns the new activity and the photo.
 */
fun MainActivity.answerCameraAfterRecreate(width: Int = 60, height: Int = 80): Pair<MainActivity, File> {
    val camera = shadowOf(this).nextStartedActivityForResult
    check(camera.intent.action == MediaStore.ACTION_IMAGE_CAPTURE) { camera.intent }
    val controller = ReflectionHelpers.getField<ActivityController<MainActivity>>(shadowOf(this), "controller")
    controller.recreate()
    val output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
    val photo = writePng(File(app.cacheDir, "camera/" + output.lastPathSegment), width, height)
    controller.get().activityResultRegistry.dispatchResult(camera.requestCode, Activity.RESULT_OK, Intent())
    return controller.get() to photo
}

/** Plays the photo picker the app started for a result: it hands back a content URI of a new PNG. */
fun Activity.answerPicker(width: Int = 60, height: Int = 80) {
    val photo = writePng(File(app.cacheDir, "camera/album.png"), width, height)
    val uri = FileProvider.getUriForFile(app, "org.pelsabex.tt.TTAppAndroid.fileprovider", photo)
    shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
}
