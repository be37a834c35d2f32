/*
 * Holds a required token plus a nullable label and an expires_at expiry.
 */
package com.zensavio.musicplayer.api

import com.google.gson.annotations.SerializedName

data class PairResponse(
    val token: String,
    val label: String?,
    @SerializedName("expires_at") val expiresAt: String?
)
