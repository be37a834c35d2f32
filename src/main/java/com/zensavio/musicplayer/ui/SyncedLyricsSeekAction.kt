/*
 * Captures a line so that a click seeks playback to its timeMs through onSeek.
 */
package com.zensavio.musicplayer.ui

internal class SyncedLyricsSeekAction(
    private val onSeek: (Long) -> Unit,
    private val line: LrcLine
) : Function0<Unit> {

    override fun invoke() {
        onSeek(line.timeMs)
    }

}
