/*
 * Runs when a Compose DisposableEffect ends. It sets seven PlaybackBridge callbacks, both VoiceHub
 * listeners and the RatingKeys handler to null, then releases the controller.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.DisposableEffectResult
import com.zensavio.musicplayer.voice.PlaybackBridge
import com.zensavio.musicplayer.voice.VoiceController
import com.zensavio.musicplayer.voice.VoiceHub

class VoiceDisposable(
    private val voice: VoiceController
) : DisposableEffectResult {
    override fun dispose() {
        PlaybackBridge.onPlayTracks = null
        PlaybackBridge.onNext = null
        PlaybackBridge.onPrevious = null
        PlaybackBridge.onPlay = null
        PlaybackBridge.onPause = null
        PlaybackBridge.onStop = null
        PlaybackBridge.onClose = null
        VoiceHub.listener = null
        VoiceHub.commandListener = null
        RatingKeys.handler = null
        // Released only after the global hooks above are nulled, so the controller is let go last.
        voice.release()
    }
}
