package com.zensavio.musicplayer.ui

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

/** A wake word figyelés bekapcsolt állapotának kulcsa a beállításokban. */
internal const val KEY_WAKE_ENABLED = "wake_enabled"

/**
 * Ki/be kapcsolja a wake word figyelést, és megjegyzi a beállításokban. Bekapcsoláskor a
 * hiányzó mikrofon engedélyt kéri.
 */
internal fun toggleWake(
    prefs: SharedPreferences,
    context: Context,
    wakeEnabledState: MutableState<Boolean>,
    wakePermLauncher: ActivityResultLauncher<Array<String>>,
) {
    val enabled = !wakeEnabledState.value
    if (enabled) {
        val missing = arrayOf(Manifest.permission.RECORD_AUDIO).filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) wakePermLauncher.launch(missing.toTypedArray())
    }
    wakeEnabledState.value = enabled
    prefs.edit().putBoolean(KEY_WAKE_ENABLED, enabled).apply()
}
