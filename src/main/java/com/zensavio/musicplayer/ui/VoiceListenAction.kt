/*
 * Passes the completion callback unchanged to the voice controller's listen call.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.voice.VoiceController

internal class VoiceListenAction(
    private val voice: VoiceController
) : (() -> Unit) -> Unit {
    override fun invoke(onDone: () -> Unit) {
        voice.listen(onDone)
    }
}
