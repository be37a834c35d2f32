/*
 * Reply of VoiceApi.command: a Track list and a say string, defaulting to empty.
 */
package com.zensavio.musicplayer.api

import com.zensavio.musicplayer.model.Track

data class VoiceCommandResponse(
    val tracks: List<Track> = emptyList(),
    val say: String = "",
)
