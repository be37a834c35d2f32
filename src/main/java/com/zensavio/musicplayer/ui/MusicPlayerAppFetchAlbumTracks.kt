package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository

/**
 * Az album dalai: artistAlbumMode-ban mind (az album sorrendjében), like módban csak a
 * liked/favorite dalok, keverve.
 */
internal suspend fun musicPlayerAppFetchAlbumTracks(
    repo: TrackRepository, lastApiUrl: MutableState<String>,
    artistAlbumMode: MutableState<Boolean>, albumId: Int
): List<Track> {
    lastApiUrl.value = "https://api.music.example/api/albums/$albumId/tracks"
    val all = repo.getAlbumTracks(albumId)
    return if (artistAlbumMode.value) all.sortedWith(compareBy(TrackNumberKey))
    else all.filter { it.isLiked || it.isFavorite }.shuffled()
}
