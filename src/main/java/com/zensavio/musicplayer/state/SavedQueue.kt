package com.zensavio.musicplayer.state

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track

/**
 * A lejátszási állapot perzisztált pillanatképe: a lejátszási sor és az aktuális szám, a Lejátszás
 * gomb kontextusa (filter/artistId/album/artistAlbumMode/queuePlaylistId), a Számok és az Albumok
 * listája, valamint a görgetési pozíciók. A pontos pozíciót a számban nem ez őrzi, hanem a
 * [PlaybackPosition].
 *
 * Régebbi JSON is betöltődik: a hiányzó mezők alapértéket kapnak.
 */
data class SavedQueue(
    val queue: List<Track> = emptyList(),
    val currentId: Int? = null,

    // A lejátszási kontextus.
    val filter: String = "liked",   // az üres szűrő is alapértelmezettnek számít
    val artistId: Int = -1,
    val album: Album? = null,
    val artistAlbumMode: Boolean = true,
    val queuePlaylistId: Int? = null,

    // A Számok lista (ha tracksIsQueue, a sor áll a helyén).
    val tracks: List<Track>? = null,
    val tracksIsQueue: Boolean = false,

    // Az Albumok lista.
    val albums: List<Album>? = null,

    // Görgetési pozíciók a Számok és az Albumok listájában.
    val trackScroll: Int = 0,
    val trackScrollOffset: Int = 0,
    val albumScroll: Int = 0,
    val albumScrollOffset: Int = 0,
) {
    /** Az alapértelmezett „liked” nézet van-e mentve (nincs előadó, album, a szűrő „liked” vagy üres)? */
    val isDefaultLiked: Boolean
        get() = artistId == -1 && album == null && (filter == "liked" || filter.isEmpty())

    /** A mentett Számok lista: tracksIsQueue esetén maga a sor, egyébként [tracks] (lehet null). */
    val savedTracks: List<Track>?
        get() = if (tracksIsQueue) queue else tracks
}
