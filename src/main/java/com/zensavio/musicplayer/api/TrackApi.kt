/*
 * Retrofit interface for reading track lists and posting one track's preference; every method
 * suspends.
 */
package com.zensavio.musicplayer.api

import com.zensavio.musicplayer.model.TrackResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TrackApi {

    /**
     * Retrofit drops null query values, so only the filters the caller sets are sent; page and
     * per_page choose a page.
     */
    @GET("tracks")
    suspend fun getTracks(
        @Query("artist")    artist: String? = null,
        @Query("album")     album: String? = null,
        @Query("favorites") favorites: Boolean? = null,
        @Query("liked")     liked: Boolean? = null,
        @Query("per_page")  perPage: Int? = null,
        @Query("page")      page: Int? = null
    ): TrackResponse

    @GET("tracks/favorite")
    suspend fun getFavoriteTracks(): TrackResponse

    @GET("tracks/liked")
    suspend fun getLikedTracks(): TrackResponse

    @GET("tracks/fucked")
    suspend fun getFuckedTracks(): TrackResponse

    /**
     * The track id fills the path, and the PreferenceRequest is sent as the request body.
     */
    @POST("tracks/{id}/preference")
    suspend fun setPreference(
        @Path("id") trackId: Int,
        @Body request: PreferenceRequest
    ): PreferenceResponse
}
