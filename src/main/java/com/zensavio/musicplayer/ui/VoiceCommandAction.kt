/*
 * Forwards recognised text unchanged to the voice controller's command handler, as a callback.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.voice.VoiceController

internal class VoiceCommandAction(
    private val voice: VoiceController
) : (String) -> Unit {
    override fun invoke(text: String) {
        voice.command(text)
    }
}
