/*
 * Retrofit endpoints to list, fetch, create, update and delete playlists; create and update send a
 * PlaylistWrite body and return the resulting Playlist.
 */
package com.zensavio.musicplayer.api

import com.zensavio.musicplayer.model.Playlist
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface PlaylistApi {

    @GET("playlists")
    suspend fun getPlaylists(): List<Playlist>

    @GET("playlists/{id}")
    suspend fun getPlaylist(@Path("id") playlistId: Int): Playlist

    @POST("playlists")
    suspend fun create(@Body body: PlaylistWrite): Playlist

    @PUT("playlists/{id}")
    suspend fun update(@Path("id") playlistId: Int, @Body body: PlaylistWrite): Playlist

    /**
     * Returns the raw Response so callers can check the status code, since a delete returns no
     * playlist.
     */
    @DELETE("playlists/{id}")
    suspend fun delete(@Path("id") playlistId: Int): Response<Unit>
}
