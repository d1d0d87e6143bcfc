/*
 * Runs CropService's crop and rotation on a real 300x200 PNG written to the cache, then reads each
 * output back with ImageIO to check its pixel size. Every case starts from a fresh file made by
 * png300x200. size() finds the output under cache/crop by the result's fileName, so both services
 * must save there for these checks to work.
 */
package org.pelsabex.tt.TTAppAndroid.util

import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.app
import org.pelsabex.tt.TTAppAndroid.model.CropRect
import org.pelsabex.tt.TTAppAndroid.model.PhotoResult
import org.robolectric.RobolectricTestRunner

/** Rules of J18: CropService crops by a normalised rect and rotates by quarter turns, on real image files. */
@RunWith(RobolectricTestRunner::class)
class CropServiceTest {

    private fun png300x200(): PhotoResult {
        val file = File(app.cacheDir, "camera/p.png").apply { parentFile!!.mkdirs() }
        ImageIO.write(BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", file)
        val uri = FileProvider.getUriForFile(app, "org.pelsabex.tt.TTAppAndroid.fileprovider", file)
        return PhotoResult.of(uri, "p.png", file.length(), "image/png")
    }

    private fun PhotoResult.size(): String =
        ImageIO.read(File(app.cacheDir, "crop/$fileName")).let { "${it.width}x${it.height}" }

    @Test
    fun cropCutsTheRectAndNeverAnEmptyOne() {
        // The rect is left, top, right and bottom as fractions, so 0.5 to 1 of 300 by 200 keeps
        // 150x100. The PNG input comes out as JPEG, and the reported size equals the written
        // file's length.
        val corner = CropService.crop(app, png300x200(), CropRect(0.5f, 0.5f, 1f, 1f))
        assertEquals("150x100", corner.size())
        assertEquals("image/jpeg", corner.contentType)
        assertEquals(File(app.cacheDir, "crop/${corner.fileName}").length(), corner.size)
        // Here right, at 0.2 of 300 (60 px), lies left of left, at 0.25 (75 px). For this inverted
        // rect the width is held at one pixel instead of zero or negative, and the full 200 height
        // is kept.
        assertEquals("1x200", CropService.crop(app, png300x200(), CropRect(0.25f, 0f, 0.2f, 1f)).size())
    }

    @Test
    fun rotateTurnsByQuarters() {
        val photo = png300x200()
        // A zero turn returns the very same PhotoResult instance.
        assertSame(photo, CropService.rotateAndSave(app, photo, 0))
        // Quarter turns swap width and height, and a half turn keeps 300x200.
        assertEquals("200x300", CropService.rotateAndSave(app, photo, 90).size())
        assertEquals("300x200", CropService.rotateAndSave(app, photo, 180).size())
        assertEquals("200x300", CropService.rotateAndSave(app, photo, 270).size())
        val bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)
        // 360 counts as no turn and returns the same bitmap. -90 is a real turn, giving a new
        // 20x30 bitmap while the source is left unrecycled for its owner.
        assertSame(bitmap, CropService.rotateTo(bitmap, 360))
        val back = CropService.rotateTo(bitmap, -90)
        assertNotSame(bitmap, back)
        assertEquals(20 to 30, back.width to back.height)
        assertTrue(!bitmap.isRecycled)
    }
}
