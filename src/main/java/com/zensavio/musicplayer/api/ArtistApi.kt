/*
 * Retrofit declarations for artists and their albums, tracks and videos, and for hiding or
 * restoring videos per artist. The hide and restore calls return Response<Unit>, so a failing
 * status code comes back as a response to inspect rather than as an exception.
 */
package com.zensavio.musicplayer.api

import com.zensavio.musicplayer.model.AlbumResponse
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.ArtistVideosResponse
import com.zensavio.musicplayer.model.Track
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ArtistApi {
    @GET("artists")
    suspend fun getArtists(): List<Artist>

    @GET("artists/{artist_id}/albums")
    suspend fun getArtistAlbums(@Path("artist_id") artistId: Int): AlbumResponse

    @GET("artists/{artist_id}/tracks")
    suspend fun getArtistTracks(@Path("artist_id") artistId: Int): List<Track>

    @GET("artists/{artist_id}/videos")
    suspend fun getArtistVideos(@Path("artist_id") artistId: Int): ArtistVideosResponse

    /**
     * The video id is a string, unlike the numeric artist id.
     */
    @POST("artists/{artist_id}/videos/{video_id}/hide")
    suspend fun hideVideo(
        @Path("artist_id") artistId: Int,
        @Path("video_id") videoId: String
    ): Response<Unit>

    @DELETE("artists/{artist_id}/videos/hidden")
    suspend fun restoreVideos(@Path("artist_id") artistId: Int): Response<Unit>
}
