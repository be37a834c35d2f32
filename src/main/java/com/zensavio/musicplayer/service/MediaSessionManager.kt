/*
 * Holds a single media session plus a mirror of the current track and play state, and turns system
 * transport commands into callbacks that the player installs through setCallbacks. Calls that
 * touch the session do nothing until initialize has run, though the mirrored fields still update.
 * The player reports back through updateTrack, updateArt and updatePlaybackState, which push
 * metadata and playback state to the session and fire onChanged for listeners. release drops the
 * session so that a later initialize can build a new one.
 */
package com.zensavio.musicplayer.service

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.zensavio.musicplayer.model.Track

object MediaSessionManager {
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Duration in milliseconds, where 0 means unknown; pushMetadata adds a duration key only when
     * it is positive.
     */
    private var durationMs: Long = 0

    // Callbacks installed through setCallbacks
    private var onPlayPauseCallback: (() -> Unit)? = null
    private var onNextCallback: (() -> Unit)? = null
    private var onPreviousCallback: (() -> Unit)? = null
    private var onPlayCallback: (() -> Unit)? = null
    private var onPauseCallback: (() -> Unit)? = null
    private var onSeekToCallback: ((Long) -> Unit)? = null

    // Current playback state
    var isPlaying: Boolean = false
        private set
    var currentTrackId: Int? = null
        private set
    var title: String = ""
        private set
    var artist: String = ""
        private set
    var album: String = ""
        private set
    var art: Bitmap? = null
        private set

    /**
     * Fired by updateTrack, updateArt and clearTrack every time, but by updatePlaybackState only
     * when isPlaying flips.
     */
    var onChanged: (() -> Unit)? = null

    val sessionToken: MediaSessionCompat.Token?
        get() = mediaSession?.sessionToken

    fun initialize(context: Context) {
        // A repeat call is a no-op, so the existing session and its callback stay in place until
        // release.
        if (mediaSession != null) return

        // The broadcast routes button presses to MediaButtonReceiver, and Android 12 and later
        // require a mutability flag such as FLAG_IMMUTABLE.
        val mediaButtonPendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(Intent.ACTION_MEDIA_BUTTON).apply {
                component = ComponentName(context, MediaButtonReceiver::class.java)
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        mediaSession = MediaSessionCompat(
            context,
            "ZensavioMusicPlayer",
            ComponentName(context, MediaButtonReceiver::class.java),
            mediaButtonPendingIntent
        ).apply {
            setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )

            setCallback(object : MediaSessionCompat.Callback() {
                // A dedicated play callback wins; otherwise the toggle runs only while paused, so
                // with isPlaying true and no onPlay set, nothing happens.
                override fun onPlay() {
                    (onPlayCallback ?: onPlayPauseCallback.takeIf { !isPlaying })?.invoke()
                }
                override fun onPause() {
                    (onPauseCallback ?: onPlayPauseCallback.takeIf { isPlaying })?.invoke()
                }
                override fun onSkipToNext() { onNextCallback?.invoke() }
                override fun onSkipToPrevious() { onPreviousCallback?.invoke() }
                override fun onSeekTo(pos: Long) { onSeekToCallback?.invoke(pos) }
                // Stop is treated as pause, with the same fallback to the toggle only while
                // playing.
                override fun onStop() {
                    (onPauseCallback ?: onPlayPauseCallback.takeIf { isPlaying })?.invoke()
                }
            })

            isActive = true
        }
    }

    fun pauseOrResume() { onPlayPauseCallback?.invoke() }

    fun play() {
        (onPlayCallback ?: onPlayPauseCallback.takeIf { !isPlaying })?.invoke()
    }

    fun pause() {
        (onPauseCallback ?: onPlayPauseCallback.takeIf { isPlaying })?.invoke()
    }

    fun playNext() { onNextCallback?.invoke() }
    fun playPrevious() { onPreviousCallback?.invoke() }

    fun updatePlaybackState(
        isPlaying: Boolean,
        positionMs: Long = -1,
        durationMs: Long = 0
    ) {
        val changed = this.isPlaying != isPlaying
        this.isPlaying = isPlaying

        // Zero or negative durations keep the stored value, and metadata is re-sent only on a real
        // change: 0 to 215000 pushes once, and a second 215000 does not.
        if (durationMs > 0 && durationMs != this.durationMs) {
            this.durationMs = durationMs
            pushMetadata()
        }

        // Any non-playing state is reported as paused; the default position of -1 is
        // PlaybackStateCompat's unknown position, and speed 1.0 lets controllers advance the
        // position while playing.
        val state = if (isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        mediaSession?.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_PLAY or
                    PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                    PlaybackStateCompat.ACTION_SEEK_TO
                )
                .setState(
                    state,
                    positionMs,
                    if (isPlaying) 1.0f else 0.0f
                )
                .build()
        )
        if (changed) onChanged?.invoke()
    }

    fun updateTrack(track: Track) {
        // A new id clears art and duration so that the previous track's cover and length are not
        // shown for it, while the same id keeps them; the artist falls back from the track's
        // artist to the album's artist and then to empty.
        val trackChanged = currentTrackId == null || currentTrackId != track.id
        currentTrackId = track.id
        title = track.title
        artist = track.artist?.name ?: track.album?.artist?.name ?: ""
        album = track.album?.title ?: ""

        if (trackChanged) {
            art = null
            durationMs = 0
        }

        pushMetadata()
        onChanged?.invoke()
    }

    fun updateArt(trackId: Int, bitmap: Bitmap?) {
        // Art loads can finish after the track has changed, so a bitmap for any id other than the
        // current one is dropped.
        if (currentTrackId == null || trackId != currentTrackId) return
        art = bitmap
        pushMetadata()
        onChanged?.invoke()
    }

    fun clearTrack() {
        currentTrackId = null
        title = ""
        artist = ""
        album = ""
        art = null
        durationMs = 0
        isPlaying = false
        // Metadata is cleared with null directly instead of through pushMetadata, which would
        // publish empty strings.
        mediaSession?.setMetadata(null)
        onChanged?.invoke()
    }

    private fun pushMetadata() {
        mediaSession?.setMetadata(
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .apply {
                    if (durationMs > 0) putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs)
                    art?.let { putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, it) }
                }
                .build()
        )
    }

    fun release() {
        mediaSession?.isActive = false
        mediaSession?.release()
        // Nulling the field lets the guard in initialize pass again, creating a fresh session.
        mediaSession = null
    }

    fun setCallbacks(
        onPlayPause: () -> Unit,
        onNext: () -> Unit,
        onPrevious: () -> Unit,
        onPlay: (() -> Unit)? = null,
        onPause: (() -> Unit)? = null,
        onSeekTo: ((Long) -> Unit)? = null
    ) {
        // All six callbacks are replaced on each call, so omitted optional ones become null and
        // play and pause then fall back to onPlayPause.
        onPlayPauseCallback = onPlayPause
        onNextCallback = onNext
        onPreviousCallback = onPrevious
        onPlayCallback = onPlay
        onPauseCallback = onPause
        onSeekToCallback = onSeekTo
    }
}
