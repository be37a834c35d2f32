/*
 * Binds the context, the voice controller and the microphone-permission launcher, so callers can
 * fire triggerVoice with no arguments.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import com.zensavio.musicplayer.voice.VoiceController

internal class MusicPlayerAppVoiceTrigger(
    private val context: Context,
    private val voice: VoiceController,
    private val micPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) {
    operator fun invoke() = triggerVoice(context, voice, micPermissionLauncher)
}
