/*
 * Checks under Robolectric that CameraService.upload refuses an oversize or wrongly typed photo
 * with the matching message string, and sends one that passes to the test server. The test server
 * then reports the image's pixel size. Upload judges the size and MIME type given to
 * PhotoResult.of, not the file itself. The file stays the same small 40x30 PNG in every call.
 */
package org.pelsabex.tt.TTAppAndroid.util

import androidx.core.content.FileProvider
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult
import org.pelsabex.tt.TTAppAndroid.registerUser
import org.pelsabex.tt.TTAppAndroid.server
import org.robolectric.RobolectricTestRunner

/** Rules of J17's upload: CameraService.upload refuses photos over 10 MiB and types other than JPEG, PNG, WebP and GIF. */
@RunWith(RobolectricTestRunner::class)
class CameraServiceTest {

    @Test
    fun uploadChecksSizeAndTypeBeforeSending() {
        registerUser()
        val file = File(app.cacheDir, "camera/a.png").apply { parentFile!!.mkdirs() }
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
        val uri = FileProvider.getUriForFile(app, "org.pelsabex.tt.TTAppAndroid.fileprovider", file)
        // Each call builds a new PhotoResult for the same file, changing only the declared size
        // and type. runBlocking waits for the suspending upload.
        fun upload(size: Long, type: String) = runBlocking { CameraService.upload(app, PhotoResult.of(uri, "a.png", size, type)) }
        fun error(result: Resource<*>) = (result as Resource.Error).resolveMessage(app)
        // One byte over MAX_IMAGE_SIZE_BYTES is refused, while exactly the limit passes further
        // down, so the bound is inclusive.
        assertEquals(app.getString(R.string.error_image_too_large), error(upload(CameraService.MAX_IMAGE_SIZE_BYTES + 1, "image/png")))
        assertEquals(app.getString(R.string.error_image_type_invalid), error(upload(100, "image/bmp")))
        val uploaded = upload(CameraService.MAX_IMAGE_SIZE_BYTES, "image/png") as Resource.Success
        // The server reads each stored upload with ImageIO, so getting 40 to 30 back shows the
        // PNG's pixels arrived as written.
        assertEquals(40 to 30, server.imageSize(uploaded.data.url))
    }
}
