/*
 * Request body for VoiceApi.command, carrying only the text to send.
 */
package com.zensavio.musicplayer.api

data class VoiceCommandRequest(val text: String)
