/*
 * A shared no-argument callback whose result is always null.
 */
package com.zensavio.musicplayer.ui

private object LyricsNullProvider : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
