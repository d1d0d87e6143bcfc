/*
 * The host's part under Robolectric: before Robolectric creates the manifest's TTAppApplication,
 * installs the device key store stand-in and starts the backend stand-in (stubs/) once, pointing the
 * app's settings at it. Registered as a Robolectric plugin (META-INF/services).
 */
package org.pelsabex.tt.TTAppAndroid

import org.pelsabex.tt.TTAppAndroid.stubs.AndroidKeyStoreProvider
import org.pelsabex.tt.TTAppAndroid.stubs.BackendServer
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class StandIns : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        AndroidKeyStoreProvider.install()
        server
    }

    companion object {
        /** One backend per sandbox: the app reads its settings once. */
        val server: BackendServer by lazy { BackendServer().start().exportSettings() }
    }
}
