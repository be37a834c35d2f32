package com.zensavio.musicplayer.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor and Gson keeps the
 * defaults for keys missing from the JSON (also when a saved queue is read back).
 */
data class Track(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("artist") val artist: Artist? = null,
    @SerializedName("album") val album: Album? = null,
    @SerializedName("track_number") val trackNumber: Int? = null,
    /** Length in seconds. */
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("duration_formatted") val durationFormatted: String? = null,
    @SerializedName("is_liked") val isLiked: Boolean = false,
    @SerializedName("is_favorite") val isFavorite: Boolean = false,
    @SerializedName("is_disliked") val isDisliked: Boolean = false,
    @SerializedName("is_fucked") val isFucked: Boolean = false,
    @SerializedName("audio_version") val audioVersion: Long? = null,
    @SerializedName("stream_url") val streamUrl: String? = null,
    @SerializedName("url") val url: String? = null,
)
