package com.zensavio.musicplayer.model

import com.google.gson.annotations.SerializedName

data class Playlist(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("track_count") val trackCount: Int = 0,
    /** Only the single-playlist endpoint carries the tracks; the list endpoint leaves it null. */
    @SerializedName("tracks") val tracks: List<Track>? = null,
)
