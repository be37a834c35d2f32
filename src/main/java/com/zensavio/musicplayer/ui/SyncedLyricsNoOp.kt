package com.zensavio.musicplayer.ui

/**
 * A two-argument callback that ignores both values.
 */
internal object SyncedLyricsNoOp : Function2<Int, Int, Unit>  {
    override fun invoke(
        p0: Int,
        p1: Int
    ) {
    }

}
