/*
 * The host's part under Robolectric: before Robolectric creates the manifest's TTAppApplication,
 * installs the device key store stand-in and starts the backend stand-in (stubs/) once, pointing the
 * app's settings at it. Registered as a Robolectric plugin (META-INF/services).
 * Robolectric gives each run its own data directories, so FileProvider's cached roots (a static map)
 * are dropped too, as a device that starts the app anew would have none.
 * AppStart (robolectric.properties `shadows=`) adds the device's step that Robolectric leaves out: the
 * content providers that the app's manifest declares are created before Application.onCreate.
 */
package org.pelsabex.tt.TTAppAndroid

import android.app.Application
import android.app.Instrumentation
import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import org.pelsabex.tt.TTAppAndroid.stubs.AndroidKeyStoreProvider
import org.pelsabex.tt.TTAppAndroid.stubs.BackendServer
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowInstrumentation

class StandIns : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        AndroidKeyStoreProvider.install()
        server
        FileProvider::class.java.getDeclaredField("sCache")
            .run { isAccessible = true; (get(null) as MutableMap<*, *>).clear() }
    }

    companion object {
        /** One backend per sandbox: the app reads its settings once. */
        val server: BackendServer by lazy { BackendServer().start().exportSettings() }
    }
}

@Implements(Instrumentation::class)
class AppStart : ShadowInstrumentation() {

    @Implementation
    protected fun callApplicationOnCreate(app: Application) {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        app.onCreate()
    }
}
