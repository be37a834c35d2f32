/*
 * Search result read by Gson: the matching artists, albums and tracks, each an empty list when its
 * key is missing.
 */
package com.zensavio.musicplayer.model

import com.google.gson.annotations.SerializedName

data class SearchResponse(
    @SerializedName("artists") val artists: List<Artist> = emptyList(),
    @SerializedName("albums") val albums: List<Album> = emptyList(),
    @SerializedName("tracks") val tracks: List<Track> = emptyList(),
)
