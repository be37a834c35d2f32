/*
 * Retrofit interface whose suspend command posts a VoiceCommandRequest body to voice/command.
 */
package com.zensavio.musicplayer.api

import retrofit2.http.Body
import retrofit2.http.POST

interface VoiceApi {
    @POST("voice/command")
    suspend fun command(@Body request: VoiceCommandRequest): VoiceCommandResponse
}
