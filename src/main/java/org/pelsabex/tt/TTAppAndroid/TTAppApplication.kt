/*
 * Applies the saved theme and locale before building the AppContainer that activities reach
 * through container, which stays unset until onCreate runs.
 */
package org.pelsabex.tt.TTAppAndroid

import android.app.Application
import org.pelsabex.tt.TTAppAndroid.di.AppContainer
import org.pelsabex.tt.TTAppAndroid.util.LocaleManager
import org.pelsabex.tt.TTAppAndroid.util.ThemeManager

class TTAppApplication : Application() {

    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        ThemeManager.applySaved(this)
        LocaleManager.applySaved(this)
        container = AppContainer(this)
    }
}
