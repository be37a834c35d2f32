package com.zensavio.musicplayer.state

/** A lejátszási pozíció (ms) a lejátszott számhoz kötve. */
data class PlaybackPosition(val trackId: Int, val positionMs: Long)
