package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import com.zensavio.musicplayer.voice.VoiceController

/** A mikrofon gomb koppintása: hangvezérlés indítása (triggerVoice). */
internal fun micClick(
    context: Context,
    voice: VoiceController,
    micPermissionLauncher: ActivityResultLauncher<String>,
) = triggerVoice(context, voice, micPermissionLauncher)
