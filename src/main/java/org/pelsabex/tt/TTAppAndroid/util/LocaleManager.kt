package org.pelsabex.tt.TTAppAndroid.util

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

object LocaleManager {
    private const val PREFS_NAME = "app_locale_prefs"
    private const val KEY_LANGUAGE = "language_tag"

    // All supported app languages (BCP-47 language tags)
    // zh-CN: Simplified Chinese
    // en-US: English (US)
    // zh-TW: Traditional Chinese
    val SUPPORTED_TAGS: List<String> = listOf("zh-CN", "en-US", "zh-TW")

    /**
     * Returns saved language tag. Empty string means "follow system".
     */
    fun getSavedTag(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getString(KEY_LANGUAGE, "") ?: ""
    }

    /**
     * Apply and persist a language tag. Pass empty string to reset to system default.
     */
    fun apply(context: Context, tag: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_LANGUAGE, tag).apply()
        val locales = if (tag.isEmpty()) {
            LocaleListCompat.getEmptyLocaleList()
        } else {
            LocaleListCompat.forLanguageTags(tag)
        }
        AppCompatDelegate.setApplicationLocales(locales)
    }

    /**
     * Applies the saved language tag, if one is set.
     */
    fun applySaved(context: Context) {
        val saved = getSavedTag(context)
        if (saved.isNotEmpty()) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(saved))
        }
    }
}
