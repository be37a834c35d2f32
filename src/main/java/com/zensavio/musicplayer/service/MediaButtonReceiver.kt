/*
 * Turns media-button broadcasts into calls on MediaSessionManager, ignoring other actions, intents
 * without a key event, and key releases, so each press acts once on its ACTION_DOWN.
 */
package com.zensavio.musicplayer.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent

class MediaButtonReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_MEDIA_BUTTON != intent.action) return
        val keyEvent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
        if (keyEvent.action != KeyEvent.ACTION_DOWN) return

        when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY -> MediaSessionManager.play()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> MediaSessionManager.pause()
            // The headset hook button toggles like play/pause, and stop is handled as a plain
            // pause.
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_HEADSETHOOK -> MediaSessionManager.pauseOrResume()
            KeyEvent.KEYCODE_MEDIA_STOP -> MediaSessionManager.pause()
            KeyEvent.KEYCODE_MEDIA_NEXT -> MediaSessionManager.playNext()
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> MediaSessionManager.playPrevious()
        }
    }
}
