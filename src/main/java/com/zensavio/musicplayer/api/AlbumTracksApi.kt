/*
 * Fetches the track list of one album, with its id placed in the path.
 */
package com.zensavio.musicplayer.api

import com.zensavio.musicplayer.model.Track
import retrofit2.http.GET
import retrofit2.http.Path

interface AlbumTracksApi {
    @GET("albums/{album_id}/tracks")
    suspend fun getAlbumTracks(@Path("album_id") albumId: Int): List<Track>
}
