package com.zensavio.musicplayer

import android.app.NotificationManager
import android.content.Intent
import android.media.MediaPlayer
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import com.zensavio.musicplayer.service.MediaButtonReceiver
import com.zensavio.musicplayer.service.MediaSessionManager
import com.zensavio.musicplayer.voice.PlaybackBridge
import com.zensavio.musicplayer.voice.VoiceHub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

/** Jobs 5 and 14: playback from the player bar, media keys, the media session and MusicService's notification. */
class PlaybackTest : AppTest() {
    private val players = mutableListOf<MediaPlayer>()
    private val player get() = players.last()

    @Before
    fun watchPlayers() {
        ShadowMediaPlayer.setCreateListener { mp, _ -> players += mp }
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(10_000, 10) }
    }

    private fun stream(id: Int) = DataSource.toDataSource("${server.apiUrl}stream/$id.wav")
    private fun plays(title: String) = MediaSessionManager.title == title && MediaSessionManager.isPlaying && "Pause" in texts()
    private fun waitPlaying(title: String, timeoutMs: Long = 15_000) = waitFor("$title plays", timeoutMs) { plays(title) }

    private fun startWith(title: String) {
        launch()
        waitForText(title)
        click(title, exact = true)
        waitPlaying(title)
    }

    private fun mediaKey(code: Int) {
        activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setClass(activity, MediaButtonReceiver::class.java)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, code)))
        idle()
    }

    /** The media session's own state (androidx keeps it in its impl; Robolectric's MediaController doesn't see it). */
    private fun sessionImpl(): Any {
        val session = MediaSessionManager::class.java.getDeclaredField("mediaSession").apply { isAccessible = true }.get(null)
        return MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(session)!!
    }
    private fun sessionField(name: String): Any? {
        val impl = sessionImpl()
        val field = generateSequence<Class<*>>(impl.javaClass) { it.superclass }.firstNotNullOf { c -> c.declaredFields.firstOrNull { it.name == name } }
        return field.apply { isAccessible = true }.get(impl)
    }
    private fun sessionCallback() = sessionField("mCallback") as MediaSessionCompat.Callback

    /** The player bar's position text (after its Next button), in seconds. */
    private fun shownSeconds() = texts().let { it[it.indexOf("Next") + 1] }.split(":").let { it[0].toInt() * 60 + it[1].toInt() }
    private fun seekBar(fraction: Float) {
        nodes().first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!(fraction)
        idle()
    }

    /** Play, position and duration, pause and resume, seek, previous (restart / back), the end moving on, scrobbles. */
    @Test
    fun playerBarPlaysPausesSeeksAndMovesOnAtTheEnd() {
        startWith("Neon Rain")
        assertEquals(stream(112), shadowOf(player).dataSource)
        assertTrue("0:10" in texts())
        waitFor("position shown") { shownSeconds() >= 1 }
        click("Pause")
        assertTrue("Play" in texts() && !player.isPlaying)
        val pausedAt = player.currentPosition
        idle(1000)
        assertEquals(pausedAt, player.currentPosition)
        click("Play")
        waitPlaying("Neon Rain")
        waitFor("position advancing") { shownSeconds() >= 3 }

        seekBar(0.6f)
        assertTrue(player.currentPosition in 6000..6200)
        waitFor("position after the seek") { shownSeconds() >= 6 }
        click("Previous")   // past 3 s: the track starts over
        assertTrue(player.currentPosition < 200 && MediaSessionManager.title == "Neon Rain" && players.size == 1)

        seekBar(0.9f)
        waitPlaying("Paper Moon")   // the end: the next track of the queue plays
        assertEquals(stream(121), shadowOf(player).dataSource)
        click("Previous")   // at the start: the previous track
        waitPlaying("Neon Rain")
        waitFor("scrobbles") { server.scrobbles.size == 3 }
        assertEquals(listOf("Neon Rain", "Paper Moon", "Neon Rain"), server.scrobbles.map { it["track"] })
        assertEquals(listOf("The Night Owls", "Midnight Roads"), listOf(server.scrobbles[0]["artist"], server.scrobbles[0]["album"]))
    }

    /** A voice list that begins with the playing track starts it over. */
    @Test
    fun voiceListOfThePlayingTrackStartsItOver() {
        startWith("Hajnali út")
        waitFor { shownSeconds() >= 3 }
        VoiceHub.command("Szél Trió Hajnali út album")
        waitFor { players.size == 2 && plays("Hajnali út") }
        assertTrue(player.currentPosition < 1000)
    }

    /** Next and previous skip a disliked track; headset and media keys (MediaButtonReceiver) drive the same player. */
    @Test
    fun nextSkipsDislikedAndMediaKeysDriveThePlayer() {
        startWith("Paper Moon")
        click("Disliked")
        waitForText("Nem kedvelt")
        click("Neon Rain")
        waitPlaying("Neon Rain")
        click("Next")
        waitPlaying("Hajnali út")
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        waitPlaying("Neon Rain")
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK)
        assertTrue(!MediaSessionManager.isPlaying && !player.isPlaying && "Play" in texts())
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY)
        waitPlaying("Neon Rain")
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT)
        waitPlaying("Hajnali út")
    }

    /** MusicService's notification and the media session: track data and cover, buttons, callbacks; nothing selected removes it; removing the task closes playback. */
    @Test
    fun notificationAndSessionDriveThePlayerAndTaskRemovalCloses() {
        startWith("Neon Rain")
        waitFor("the cover") { (sessionField("mMetadata") as MediaMetadataCompat).getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART) != null }
        val meta = sessionField("mMetadata") as MediaMetadataCompat
        assertEquals(listOf("Neon Rain", "The Night Owls", "Midnight Roads"), listOf(MediaMetadataCompat.METADATA_KEY_TITLE,
            MediaMetadataCompat.METADATA_KEY_ARTIST, MediaMetadataCompat.METADATA_KEY_ALBUM).map { meta.getString(it) })

        // The host's part: Robolectric records the started service; the test creates it.
        val service = Robolectric.buildService(MusicService::class.java, shadowOf(activity.application).nextStartedService)
            .create().startCommand(0, 1)
        val nm = activity.getSystemService(NotificationManager::class.java)
        fun notification() = shadowOf(nm).allNotifications.single()
        fun press(i: Int) { notification().actions[i].actionIntent.send(); idle() }
        try {
            assertEquals("Neon Rain", notification().extras.getString("android.title"))
            assertEquals("The Night Owls • Midnight Roads", notification().extras.getString("android.text"))
            assertTrue(notification().getLargeIcon() != null)
            assertEquals(listOf("Előző", "Szünet", "Következő"), notification().actions.map { it.title.toString() })
            press(1)
            assertTrue(!player.isPlaying && "Play" in texts() && notification().actions[1].title == "Lejátszás")
            press(1)
            waitPlaying("Neon Rain")
            press(2)
            waitPlaying("Paper Moon")
            assertEquals("Paper Moon", notification().extras.getString("android.title"))
            press(0)
            waitPlaying("Neon Rain")

            sessionCallback().onPause()
            idle()
            assertTrue(!player.isPlaying && "Play" in texts())
            sessionCallback().onPlay()
            idle()
            waitPlaying("Neon Rain")
            sessionCallback().onSeekTo(4_000)
            idle()
            assertTrue(player.currentPosition in 4000..4200)
            sessionCallback().onSkipToNext()
            waitPlaying("Paper Moon")
            sessionCallback().onSkipToPrevious()
            waitPlaying("Neon Rain")

            PlaybackBridge.stop()   // nothing selected (the voice command "stop"): the notification goes
            idle()
            assertTrue(shadowOf(nm).allNotifications.isEmpty() && shadowOf(service.get()).isStoppedBySelf)
            click("Neon Rain")
            waitPlaying("Neon Rain")
            service.get().onTaskRemoved(null)   // removing the task closes playback
            idle()
            assertEquals(null, MediaSessionManager.currentTrackId)
            assertTrue(shadowOf(player).state == ShadowMediaPlayer.State.END && "Pause" !in texts() && "Play" !in texts())
        } finally {
            service.destroy()
        }
    }

    /** A stream error: the track is retried after 6 s, a second error moves on to the next one after the backoff. */
    @Test
    fun streamErrorRetriesThenMovesOn() {
        ShadowMediaPlayer.addException(stream(112), java.io.IOException("HTTP 503"))
        launch()
        waitForText("Neon Rain")
        val started = System.currentTimeMillis()
        click("Neon Rain")
        assertTrue(players.size == 1 && "Play" in texts() && MediaSessionManager.title == "Neon Rain" && !MediaSessionManager.isPlaying)
        waitPlaying("Paper Moon", 30_000)
        assertTrue(System.currentTimeMillis() - started >= 7_500)   // 6 s before the retry, 2 s backoff after it
        assertEquals(listOf(null, null, stream(121)), players.map { shadowOf(it).dataSource })
    }
}
