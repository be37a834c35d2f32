/*
 * Write body with an optional name and a required list of track ids.
 */
package com.zensavio.musicplayer.api

import com.google.gson.annotations.SerializedName

data class PlaylistWrite(
    @SerializedName("name") val name: String? = null,
    @SerializedName("track_ids") val trackIds: List<Int>
)
