/*
 * Submits a scrobble for the given track through lastFmApi and logs the outcome. Any Exception is
 * caught and logged instead of reaching the caller.
 */
package com.zensavio.musicplayer.player

import android.util.Log

import com.zensavio.musicplayer.api.ScrobbleRequest
import com.zensavio.musicplayer.model.Track

suspend fun MusicPlayerManager.scrobbleTrackNow(track: Track) {
    try {
        // The artist falls back to the album's artist, then to an empty string. The timestamp is
        // in whole seconds, truncated, so 1999 ms becomes 1.
        val request = ScrobbleRequest(
            artist = track.artist?.name ?: track.album?.artist?.name ?: "",
            track = track.title,
            album = track.album?.title ?: "",
            timestamp = System.currentTimeMillis() / 1000
        )
        lastFmApi.scrobble(request)
        Log.d(
            "MusicPlayerManager",
            "Scrobble sikeres: ${request.artist} - ${request.track}"
        )
    } catch (e: Exception) {
        Log.e(
            "MusicPlayerManager",
            "Scrobble hiba: ${e.message}",
            e
        )
    }
}
