/*
 * Holds a lyrics search result parsed by Gson: plain and synced text, source details and
 * confidence data. Every field is nullable and defaults to null, so keys missing from the JSON
 * read as null.
 */
package com.zensavio.musicplayer.api

import com.google.gson.annotations.SerializedName

data class LyricsResponse(
    @SerializedName("lyrics") val lyrics: String? = null,
    @SerializedName("syncedLyrics") val syncedLyrics: String? = null,
    @SerializedName("instrumental") val instrumental: Boolean? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("searchUrl") val searchUrl: String? = null,
    @SerializedName("machine") val machine: Boolean? = null,
    @SerializedName("lineConfidence") val lineConfidence: List<Double>? = null,
    @SerializedName("faintBelow") val faintBelow: Double? = null,
    @SerializedName("unintelligible") val unintelligible: Boolean? = null
)
