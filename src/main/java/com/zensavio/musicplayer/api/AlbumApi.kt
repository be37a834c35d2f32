/*
 * Retrofit declarations for album listing, starred tracks and star toggling. Each suspend call
 * resolves its relative path against ApiService's base URL, and a null query argument is left out
 * of the request.
 */
package com.zensavio.musicplayer.api

import com.zensavio.musicplayer.model.AlbumResponse
import com.zensavio.musicplayer.model.Track
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AlbumApi {
    @GET("albums")
    suspend fun getAlbums(
        @Query("artist") artist: String? = null,
        @Query("starred") starred: Boolean? = null,
        @Query("per_page") perPage: Int? = null
    ): AlbumResponse

    @GET("albums/starred/tracks")
    suspend fun getStarredTracks(@Query("limit") limit: Int = 200): List<Track>

    @POST("albums/{id}/star")
    suspend fun toggleStar(@Path("id") id: Int): AlbumShowResponse
}
