package com.zensavio.musicplayer.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/** A mikrofon gomb hosszú nyomása: wake word figyelés ki/be (toggleWake). */
internal fun micLongClick(
    prefs: SharedPreferences,
    context: Context,
    wakeEnabled: MutableState<Boolean>,
    wakePermLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) = MusicPlayerAppWakeToggle(prefs, context, wakeEnabled, wakePermLauncher)()
