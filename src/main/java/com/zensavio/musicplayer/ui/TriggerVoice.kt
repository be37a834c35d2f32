/*
 * Starts voice listening at once when the RECORD_AUDIO permission is already granted; otherwise it
 * only launches the permission request through the given launcher and does not listen on this
 * call.
 */
package com.zensavio.musicplayer.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.zensavio.musicplayer.voice.VoiceController

/**
 * Mikrofon engedéllyel azonnal hallgat; engedély nélkül előbb azt kéri.
 */
internal fun triggerVoice(
    context: Context,
    voice: VoiceController,
    micPermissionLauncher: ActivityResultLauncher<String>,
) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
        PackageManager.PERMISSION_GRANTED
    ) {
        voice.listen()
    } else {
        micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }
}
