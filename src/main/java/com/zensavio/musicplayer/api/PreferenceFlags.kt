/*
 * Four boolean flags mapped to snake_case JSON keys; each one is false unless it is set.
 */
package com.zensavio.musicplayer.api

import com.google.gson.annotations.SerializedName

data class PreferenceFlags(
    @SerializedName("is_favorite") val isFavorite: Boolean = false,
    @SerializedName("is_fucked") val isFucked: Boolean = false,
    @SerializedName("is_liked") val isLiked: Boolean = false,
    @SerializedName("is_disliked") val isDisliked: Boolean = false
)
