package org.pelsabex.tt.TTAppAndroid.util

import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatDelegate

object ThemeManager {
    private const val PREFS_NAME = "app_theme_prefs"
    private const val KEY_THEME = "theme_mode"

    // Theme modes, in the order of the labels theme_light, theme_dark, theme_system
    val MODES: List<String> = listOf("light", "dark", "system")

    /**
     * Returns the saved mode. "system" (follow the device) when nothing is saved.
     */
    fun getSavedTheme(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getString(KEY_THEME, "system") ?: "system"
    }

    /**
     * Apply and persist a mode. Any value other than "light" or "dark" follows the system.
     */
    fun apply(context: Context, mode: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_THEME, mode).apply()
        AppCompatDelegate.setDefaultNightMode(nightModeOf(mode))
    }

    /**
     * Applies the saved mode.
     */
    fun applySaved(context: Context) {
        AppCompatDelegate.setDefaultNightMode(nightModeOf(getSavedTheme(context)))
    }

    /**
     * True when the context's current configuration is in night mode.
     */
    fun isDark(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    private fun nightModeOf(mode: String): Int = when (mode) {
        "light" -> AppCompatDelegate.MODE_NIGHT_NO
        "dark" -> AppCompatDelegate.MODE_NIGHT_YES
        else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }
}
