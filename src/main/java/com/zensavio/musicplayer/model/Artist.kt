package com.zensavio.musicplayer.model

import com.google.gson.annotations.SerializedName

data class Artist(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    /** null when the server sends no style data for the artist. */
    @SerializedName("styles") val styles: List<StyleInfo>? = null,
)
