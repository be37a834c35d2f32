/*
 * Declares Retrofit endpoints for searching lyrics, saving lyrics to a track, and requesting or
 * fetching its translation, and offers one lazily built shared client.
 */
package com.zensavio.musicplayer.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface LyricsApi {
    @GET("lyrics/search")
    suspend fun search(
        @Query("artist") artist: String,
        @Query("title") title: String,
        @Query("track_id") trackId: Int
    ): LyricsResponse

    @POST("tracks/{id}/lyrics")
    suspend fun save(@Path("id") trackId: Int, @Body body: SaveLyricsRequest): SaveLyricsResponse

    /**
     * The POST asks for a translation, and the GET below reads it back; both return the same
     * response type.
     */
    @POST("tracks/{id}/lyrics/translation")
    suspend fun requestTranslation(@Path("id") trackId: Int): TranslationResponse

    @GET("tracks/{id}/lyrics/translation")
    suspend fun translation(@Path("id") trackId: Int): TranslationResponse

    companion object {
        /**
         * Built on first access and then reused; by lazy synchronizes creation, so concurrent
         * first callers share one instance.
         */
        val instance: LyricsApi by lazy {
            // Connecting gives up after 15 seconds, and a read gives up after 30 seconds without
            // data.
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            // The base URL comes from the musicplayer.lyrics.url system property, with a built-in
            // default; Retrofit needs it to end with a slash.
            Retrofit.Builder()
                .baseUrl(System.getProperty("musicplayer.lyrics.url", "https://api.player.example/api/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LyricsApi::class.java)
        }
    }
}
