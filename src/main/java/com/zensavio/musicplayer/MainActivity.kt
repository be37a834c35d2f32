/*
 * Hosts the Compose UI and turns play-from-search intents into text commands for VoiceHub, both at
 * first launch and when the running activity receives a new intent. Key presses go to RatingKeys
 * first. DeviceAuth.init runs before the UI is set, so calls made from it can see the stored
 * token.
 */
package com.zensavio.musicplayer

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zensavio.musicplayer.api.DeviceAuth
import com.zensavio.musicplayer.ui.MusicPlayerApp
import com.zensavio.musicplayer.ui.RatingKeys
import com.zensavio.musicplayer.voice.VoiceHub

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Load the stored device-pairing token so every call is authorized.
        DeviceAuth.init(this)
        setContent { MusicPlayerApp() }
        // Only on a fresh start. After a configuration change the saved state is non-null and the
        // launching intent was already handled, so it is not replayed.
        if (savedInstanceState == null) handlePlayRequest(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handlePlayRequest(intent)
    }

    // Play-from-search requests become voice commands; an empty query resumes playback.
    private fun handlePlayRequest(intent: Intent?) {
        if (intent?.action != MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) return
        val query = intent.getStringExtra(SearchManager.QUERY)?.trim().orEmpty()
        VoiceHub.command(query.ifEmpty { "folytasd" })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        RatingKeys.handle(event) || super.onKeyDown(keyCode, event)
}
