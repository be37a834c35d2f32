/*
 * A selection callback that ignores both of its arguments and does nothing.
 */
package com.zensavio.musicplayer.ui

internal object SyncedLyricsNoOp : Function2<Int, Int, Unit>  {
    override fun invoke(
        lineIndex: Int,
        selection: Int
    ) {
    }

}
