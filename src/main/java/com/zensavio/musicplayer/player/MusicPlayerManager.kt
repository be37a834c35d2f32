/*
 * Plays one track at a time through a single MediaPlayer. play() releases any earlier player,
 * builds a new one, and starts it when asynchronous preparation ends. The prepared flag guards
 * position, duration, pause, resume and seek, so these return 0 or do nothing before the player is
 * ready and after it is released. Each listener compares its player with the current one, so
 * events from a replaced player are dropped. stop() releases the player and clears currentTrack.
 */
package com.zensavio.musicplayer.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.api.LastFmApi
import com.zensavio.musicplayer.model.Track

/**
 * Egy android.media.MediaPlayer köré épülő lejátszó: egyszerre egy szám szól, új play() az
 * előző lejátszót elengedi.
 */
class MusicPlayerManager(context: Context) {
    /**
     * Null before the first play(), after stop(), and after a setDataSource or prepareAsync
     * failure.
     */
    private var player: MediaPlayer? = null
    /**
     * Set only in the current player's prepared listener; cleared on a playback error and on every
     * release.
     */
    private var prepared = false

    /**
     * Created from the shared Retrofit instance on first access only.
     */
    internal val lastFmApi: LastFmApi by lazy { ApiService.retrofit.create(LastFmApi::class.java) }

    /** A play()-nek utoljára átadott szám. */
    var currentTrack: Track? = null
        private set

    val isPlaying: Boolean
        get() = prepared && player?.isPlaying == true

    fun positionMs(): Long = if (prepared) player?.currentPosition?.toLong() ?: 0L else 0L

    /**
     * A negative duration from the player is clamped to 0.
     */
    fun durationMs(): Long = if (prepared) (player?.duration ?: 0).coerceAtLeast(0).toLong() else 0L

    /** source: helyi fájl útvonala vagy URL; az előkészítés aszinkron, utána indul a lejátszás. */
    fun play(
        track: Track,
        source: String,
        startMs: Long = 0L,
        onPrepared: () -> Unit = {},
        onCompletion: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Releasing first clears prepared and drops the old player, so its late events fail the
        // identity checks below.
        releasePlayer()
        currentTrack = track
        val mp = MediaPlayer()
        player = mp
        mp.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        // Egy már lecserélt lejátszó késve érkező eseményei nem érnek el a hívóhoz.
        mp.setOnPreparedListener {
            if (player !== it) return@setOnPreparedListener
            prepared = true
            // Moves to startMs before starting; a startMs of 0 or less plays from the beginning.
            if (startMs > 0) it.seekTo(startMs.toInt())
            it.start()
            onPrepared()
        }
        mp.setOnCompletionListener { if (player === it) onCompletion() }
        mp.setOnErrorListener { p, what, extra ->
            if (player === p) {
                prepared = false
                onError("Lejátszási hiba ($what, $extra)")
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            true
        }
        try {
            mp.setDataSource(source)
            mp.prepareAsync()
        } catch (e: Exception) {
            // The new player is released at once, but currentTrack stays set to this track.
            releasePlayer()
            onError(e.message ?: e.toString())
        }
    }

    fun pause() {
        // Only a prepared player that is playing gets paused.
        if (isPlaying) player?.pause()
    }

    fun resume() {
        if (prepared) player?.start()
    }

    fun seekTo(ms: Long) {
        if (prepared) player?.seekTo(ms.toInt())
    }

    fun stop() {
        releasePlayer()
        currentTrack = null
    }

    private fun releasePlayer() {
        prepared = false
        player?.let {
            // The field is nulled before release, so no listener ever treats the released instance
            // as current.
            player = null
            it.release()
        }
    }
}
