/*
 * Maps a filter such as "playlist_7" to playlist 7's tracks; an id that does not parse, such as
 * "playlist_abc", or a null repository result gives an empty list.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.PlaylistRepository

internal suspend fun loadPlaylistTracks(filter: String, playlistRepo: PlaylistRepository): List<Track> {
    val id = filter.substringAfter("playlist_").toIntOrNull() ?: return emptyList()
    return playlistRepo.getPlaylistTracks(id) ?: emptyList()
}
