/*
 * Holds the preferences, the context, the wake-enabled state and a launcher that takes a string
 * array. It hands all four to toggleWake on each call, so callers pass no arguments.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class MusicPlayerAppWakeToggle(
    private val prefs: SharedPreferences,
    private val context: Context,
    private val wakeEnabledState: MutableState<Boolean>,
    private val wakePermLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) {
    operator fun invoke() {
        toggleWake(prefs, context, wakeEnabledState, wakePermLauncher)
    }
}
