package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track

/**
 * The nearest playable track after (forward) or before the current one in the queue: disliked
 * tracks are skipped, and with an active style filter so are tracks whose artist is outside the
 * style. With no current track, forward starts at the head of the queue and backward finds none.
 */
internal fun adjacentPlayable(
    playlist: MutableState<List<Track>>,
    styleFilter: MutableState<StyleInfo?>,
    artists: MutableState<List<Artist>>,
    styleArtistIds: Set<Int>,
    styleArtistNames: Set<String>,
    currentTrackId: Int?,
    forward: Boolean
): Track? {
    val queue = playlist.value
    val index = queue.indexOfFirst { it.id == currentTrackId }
    val candidates = if (forward) queue.drop(index + 1) else queue.take(index.coerceAtLeast(0)).reversed()
    val filtered = styleActive(styleFilter, artists)
    return candidates.firstOrNull { track ->
        val artist = track.artist ?: track.album?.artist
        !track.isDisliked && (!filtered || artist?.id in styleArtistIds || artist?.name in styleArtistNames)
    }
}
