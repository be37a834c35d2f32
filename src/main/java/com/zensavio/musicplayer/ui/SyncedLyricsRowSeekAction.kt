/*
 * A click action that passes the stored line's timeMs to onSeek.
 */
package com.zensavio.musicplayer.ui

internal class SyncedLyricsRowSeekAction(
    private val onSeek: (Long) -> Unit,
    private val line: LrcLine
) : Function0<Unit> {

    override fun invoke() {
        onSeek(line.timeMs)
    }

}
