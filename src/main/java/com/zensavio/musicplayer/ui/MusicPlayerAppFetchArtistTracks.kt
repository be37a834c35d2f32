package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository

/**
 * Az előadó dalai: artistAlbumMode-ban mind, albumonként (év, album, sorszám szerint), like
 * módban csak a liked/favorite dalok, keverve.
 */
internal suspend fun musicPlayerAppFetchArtistTracks(
    artistRepo: ArtistRepository, lastApiUrl: MutableState<String>,
    artistAlbumMode: MutableState<Boolean>, artistId: Int
): List<Track> {
    lastApiUrl.value = "https://api.music.example/api/artists/$artistId/tracks"
    val all = artistRepo.getArtistTracks(artistId)
    return if (artistAlbumMode.value) all.sortedWith(compareBy(AlbumYearKey, AlbumIdKey, TrackNumberKey))
    else all.filter { it.isLiked || it.isFavorite }.shuffled()
}
