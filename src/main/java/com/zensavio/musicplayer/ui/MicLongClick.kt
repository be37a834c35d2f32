package com.zensavio.musicplayer.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState

/** A mikrofon gomb hosszú nyomása: wake word figyelés ki/be (toggleWake). */
internal fun micLongClick(
    prefs: SharedPreferences,
    context: Context,
    wakeEnabled: MutableState<Boolean>,
    wakePermLauncher: ActivityResultLauncher<Array<String>>,
) = toggleWake(prefs, context, wakeEnabled, wakePermLauncher)
