package org.pelsabex.tt.TTAppAndroid

import android.graphics.ImageDecoder
import androidx.core.content.FileProvider
import java.io.FileDescriptor
import java.io.FileInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder

/** Robolectric's legacy ImageDecoder lacks SDK 34+'s file-descriptor entry, which decodes from files and content URIs. */
@Implements(value = ImageDecoder::class, isInAndroidSdk = false, minSdk = 28)
class ImageDecoderShadow : ShadowImageDecoder() {
    companion object {
        @JvmStatic
        @Implementation(minSdk = 34)
        fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, source: ImageDecoder.Source): ImageDecoder =
            ImageDecoder_nCreateInputStream(FileInputStream(fd), ByteArray(8192), source)
    }
}

/** FileProvider keeps each authority's roots in a static map, which outlives a test's cache dir. */
fun forgetFileProviderRoots() =
    FileProvider::class.java.getDeclaredField("sCache").run { isAccessible = true; (get(null) as MutableMap<*, *>).clear() }
