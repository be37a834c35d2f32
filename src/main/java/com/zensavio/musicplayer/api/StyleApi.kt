/*
 * Retrofit interface that lists styles and fetches the tracks for one style by its slug.
 */
package com.zensavio.musicplayer.api

import com.zensavio.musicplayer.model.StylesResponse
import com.zensavio.musicplayer.model.Track

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface StyleApi {

    @GET("styles")
    suspend fun getStyles(): StylesResponse

    /**
     * Limit defaults to 500 when the caller omits it.
     */
    @GET("styles/{slug}/tracks")
    suspend fun getStyleTracks(
        @Path("slug") slug: String,
        @Query("limit") limit: Int = 500
    ): List<Track>
}
