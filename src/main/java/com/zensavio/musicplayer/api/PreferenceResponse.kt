/*
 * Reply to a preference update, with the flags under the key data.
 */
package com.zensavio.musicplayer.api

import com.google.gson.annotations.SerializedName

data class PreferenceResponse(
    @SerializedName("data") val data: PreferenceFlags
)
