/*
 * Exposes artist, artist-album and artist-track requests as suspend calls on one Retrofit-created
 * client. Albums arrive wrapped and are unwrapped from data, while artists and tracks come back as
 * plain lists.
 */
package com.zensavio.musicplayer.repository

import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.api.ArtistApi
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Track

class ArtistRepository {

    private val api = ApiService.retrofit.create(ArtistApi::class.java)

    suspend fun getArtists(): List<Artist> {
        return api.getArtists()
    }

    suspend fun getArtistAlbums(artistId: Int): List<Album> {
        return api.getArtistAlbums(artistId).data
    }

    suspend fun getArtistTracks(artistId: Int): List<Track> {
        return api.getArtistTracks(artistId)
    }
}
