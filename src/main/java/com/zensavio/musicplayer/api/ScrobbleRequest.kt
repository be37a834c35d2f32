/*
 * Scrobble payload: artist, track, album and a Long timestamp, all required.
 */
package com.zensavio.musicplayer.api

data class ScrobbleRequest(
    val artist: String,
    val track: String,
    val album: String,
    val timestamp: Long
)
