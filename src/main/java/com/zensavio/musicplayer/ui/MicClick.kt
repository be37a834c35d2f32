package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import com.zensavio.musicplayer.voice.VoiceController

/** A mikrofon gomb koppintása: hangvezérlés indítása (triggerVoice). */
internal fun micClick(
    context: Context,
    voice: VoiceController,
    micPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) = MusicPlayerAppVoiceTrigger(context, voice, micPermissionLauncher)()
