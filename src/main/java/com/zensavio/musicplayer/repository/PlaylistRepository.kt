/*
 * Lists, reads, creates, rewrites and deletes playlists through one Retrofit-created client, and
 * sends tracks to the server only as their ids.
 */
package com.zensavio.musicplayer.repository

import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.api.PlaylistApi
import com.zensavio.musicplayer.api.PlaylistWrite
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.Track

class PlaylistRepository {

    /**
     * Created once for each repository instance from the shared retrofit in ApiService.
     */
    private val api = ApiService.retrofit.create(PlaylistApi::class.java)

    /** Összes lejátszólista listája. */
    suspend fun getPlaylists(): List<Playlist> = api.getPlaylists()

    /** Megadott lejátszólista aktuális számai. */
    suspend fun getPlaylistTracks(playlistId: Int): List<Track> = api.getPlaylist(playlistId).tracks ?: emptyList()

    /** Új playlist létrehozása név + számok listájával. */
    suspend fun create(name: String, tracks: List<Track>): Playlist =
        api.create(PlaylistWrite(name = name, trackIds = tracks.map { it.id }))

    /** Meglévő playlist szám-listájának felülírása (név megadása nélkül). */
    suspend fun update(playlistId: Int, tracks: List<Track>): Playlist =
        api.update(playlistId,
                   PlaylistWrite(trackIds = tracks.map { it.id }))

    /**
     * Throws IllegalStateException with the status code on any non-2xx reply, so a 404 reply gives
     * the message "HTTP 404". A successful reply just returns.
     */
    suspend fun delete(playlistId: Int) {
        val resp = api.delete(playlistId)
        if (!resp.isSuccessful) {
            throw IllegalStateException("HTTP ${resp.code()}")
        }
    }
}
