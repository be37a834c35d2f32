package com.zensavio.musicplayer

import android.Manifest
import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.media.AudioManager
import android.os.Bundle
import android.provider.MediaStore
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import com.zensavio.musicplayer.service.MediaSessionManager
import com.zensavio.musicplayer.ui.VoiceDisposable
import com.zensavio.musicplayer.voice.PlaybackBridge
import com.zensavio.musicplayer.voice.VoiceController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

class VoiceTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The host's part: a speech recognition service is installed; the TTS engine is ready; the recognizer hears [text]. */
    private fun speechAvailable() = shadowOf(app.packageManager).addResolveInfoForIntent(
        Intent(RecognitionService.SERVICE_INTERFACE),
        ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "speech.host"; name = "Recognizer" } })

    private fun ttsReady() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
    private fun spoken() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText

    private fun hear(text: String) = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(
        Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) })

    private fun waitForTrack(id: Int) = waitFor("track $id plays") { MediaSessionManager.currentTrackId == id }

    /** Speech and the microphone permission at hand, the app started, "Midnight Roads" (111) playing. */
    private fun startPlayingWithMic() {
        speechAvailable()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        launch()
        ttsReady()
        waitForText("Neon Rain")
        click("Midnight Roads", exact = true)
        waitForTrack(111)
    }

    /** The mic button listens; a control word, an artist's name and a phrase only the server's voice command knows. */
    @Test
    fun micRunsRecognisedCommands() {
        startPlayingWithMic()
        click("Hangvezérlés")
        hear("Következő")
        waitForTrack(112)
        click("Hangvezérlés")
        hear("Marta Vega")
        waitForTrack(211)
        assertEquals("Marta Vega: 1 kedvelt dal.", spoken())
        click("Hangvezérlés")
        hear("Neon Rain")
        waitFor("the server's answer") { spoken() == "Neon Rain – The Night Owls" }
        waitForTrack(112)
        // listening pauses; a recognition error says so and resumes
        waitForText("Pause")
        click("Hangvezérlés")
        waitFor("paused") { "Play" in texts() }
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        waitForText("Pause")
        assertEquals("Nem értettem.", spoken())
    }

    /** With the wake word on, other speech keeps it listening; the app's name starts a command as the mic does. */
    @Test
    fun wakeWordStartsCommand() {
        startPlayingWithMic()
        longClick("Hangvezérlés")
        waitForText("Hangvezérlés (figyelés be)")
        val first = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        hear("Következő")
        idle(200)
        assertEquals(111, MediaSessionManager.currentTrackId)
        assertTrue("listens again", ShadowSpeechRecognizer.getLatestSpeechRecognizer() !== first)
        hear("Hé Zensavio")
        waitFor("paused to listen") { "Play" in texts() }
        hear("Következő")
        waitForTrack(112)
        val wake = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        longClick("Hangvezérlés")
        waitForText("Hangvezérlés (figyelés ki)")
        idle(1500)
        assertTrue("stops listening once off", shadowOf(wake).isDestroyed && ShadowSpeechRecognizer.getLatestSpeechRecognizer() === wake)
    }

    /** With the wake word on, the mic alone hears its command; then the wake word listens again. */
    @Test
    fun micTapWithWakeWordOn() {
        startPlayingWithMic()
        longClick("Hangvezérlés")
        waitForText("figyelés be")
        click("Hangvezérlés")
        idle(1500)
        hear("Következő")
        waitForTrack(112)
        hear("Zensavio")
        waitFor("paused") { "Play" in texts() }
    }

    /** Play-from-search reaches the commands through VoiceHub (here an album phrase); an empty query resumes. */
    @Test
    fun playFromSearchIntent() {
        launch(Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, "Szél Trió Hajnali út album"))
        ttsReady()
        waitForTrack(311)
        assertEquals("Hajnali út album, 3 dal.", spoken())
        waitForText("Pause")
        click("Pause", exact = true)
        waitFor("paused") { "Play" in texts() }
        controller.newIntent(Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH))
        waitForText("Pause")
    }

    /** Without the microphone permission the mic asks for it and a refusal doesn't listen; the wake toggle turns itself off. */
    @Test
    fun refusedPermission() {
        speechAvailable()
        launch()
        // The host's part: the system's answer to the last permission request.
        fun answer(result: Int) = shadowOf(activity).lastRequestedPermission.let {
            assertEquals(listOf(Manifest.permission.RECORD_AUDIO), it.requestedPermissions.toList())
            ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(Int::class.javaPrimitiveType, it.requestCode),
                ClassParameter.from(Intent::class.java, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", it.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result))))
            idle()
        }
        click("Hangvezérlés")
        answer(PackageManager.PERMISSION_DENIED)
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        longClick("Hangvezérlés")
        waitForText("Hangvezérlés (figyelés be)")
        answer(PackageManager.PERMISSION_DENIED)
        waitForText("Hangvezérlés (figyelés ki)")
        assertEquals(false, app.getSharedPreferences("zensavio", Context.MODE_PRIVATE).getBoolean("wake_enabled", true))
        click("Hangvezérlés")
        answer(PackageManager.PERMISSION_GRANTED)
        assertTrue("listens once granted", ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null)
    }

    /** VoiceController.command(): short control words, fillers, the masked word, exactCover and nameMatch. */
    @Test
    fun commandRules() {
        val calls = mutableListOf<String>()
        PlaybackBridge.onNext = { calls += "next" }; PlaybackBridge.onPrevious = { calls += "previous" }
        PlaybackBridge.onStop = { calls += "stop" }; PlaybackBridge.onPause = { calls += "pause" }
        PlaybackBridge.onPlay = { calls += "play" }
        PlaybackBridge.onPlayTracks = { calls += it.map { t -> t.id }.toString() }
        val voice = VoiceController(app, CoroutineScope(Dispatchers.Main))
        ttsReady()
        fun run(text: String): List<String> {
            calls.clear(); voice.command(text); waitFor(text) { calls.isNotEmpty() }; return calls.toList()
        }
        try {
            assertEquals(listOf("next"), run("Következő szám"))
            assertEquals(listOf("previous"), run("vissza"))
            assertEquals(listOf("stop"), run("stop play"))
            val audio = app.getSystemService(AudioManager::class.java)!!
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
            assertEquals(listOf("play"), run("hangosabb"))
            assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
            // a control word in a long sentence is a search
            assertEquals(listOf("play"), run("játssz egy következő dalt"))
            assertEquals("Nem találtam ilyet.", spoken())
            // fillers drop out, the rest names the artist; its liked tracks play
            assertEquals(listOf("[211]"), run("Kérlek indítsd el a Marta Vega zenéit"))
            // the masked word asks for the fucked list
            assertEquals(listOf("[213]"), run("f*** számokat"))
            assertEquals("1 fucked dal.", spoken())
            // exactCover: the rest after the artist must cover an album's title, else the server answers
            assertEquals(listOf("[311, 312, 313]"), run("Szél Trió Hajnali út album"))
            assertEquals("Hajnali út album, 3 dal.", spoken())
            run("Szél Trió Hajnali album")
            assertEquals("Szél Trió, 3 dal.", spoken())
            // nameMatch: half of the name from its start names the artist; a later word does not
            assertEquals(listOf("[412]"), run("neon"))
            assertEquals("Neon Harbor: 1 kedvelt dal.", spoken())
            run("owls")
            assertEquals("5 számot találtam, lejátszom.", spoken())
        } finally {
            VoiceDisposable(voice).dispose()
        }
    }
}
