/*
 * Request body carrying the lyrics text under the key lyrics.
 */
package com.zensavio.musicplayer.api

import com.google.gson.annotations.SerializedName

data class SaveLyricsRequest(
    @SerializedName("lyrics") val lyrics: String
)
