/*
 * Flips showHu and persists the new value under TRANSLATION_PREF.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

private class LyricsToggleTranslation(
    private val prefs: android.content.SharedPreferences,
    private val showHu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showHu.value = !showHu.value
        // This write comes after the flip, so the stored value matches the new state; apply()
        // saves in the background.
        prefs.edit().putBoolean(TRANSLATION_PREF, showHu.value).apply()
    }
}
