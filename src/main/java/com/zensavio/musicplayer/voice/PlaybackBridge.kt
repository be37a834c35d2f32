package com.zensavio.musicplayer.voice

import com.zensavio.musicplayer.model.Track

/**
 * Összeköti a hangvezérlést és a service-t a lejátszóval: a UI regisztrálja a kezelőket,
 * a VoiceController és a MusicService a függvényeken át hívja őket. Kezelő nélkül a hívás nem tesz semmit.
 */
object PlaybackBridge {
    var onPlayTracks: ((List<Track>) -> Unit)? = null
    var onNext: (() -> Unit)? = null
    var onPrevious: (() -> Unit)? = null
    var onPlay: (() -> Unit)? = null
    var onPause: (() -> Unit)? = null
    var onStop: (() -> Unit)? = null
    var onClose: (() -> Unit)? = null

    fun playTracks(tracks: List<Track>) { onPlayTracks?.invoke(tracks) }
    fun next() { onNext?.invoke() }
    fun previous() { onPrevious?.invoke() }
    fun play() { onPlay?.invoke() }
    fun pause() { onPause?.invoke() }
    fun stop() { onStop?.invoke() }
    fun close() { onClose?.invoke() }
}
