/*
 * A shared (Long) -> Unit callback that discards every value it receives.
 */
package com.zensavio.musicplayer.ui

private object LyricsLongIgnorer : (Long) -> Unit {
    override fun invoke(value: Long) {}
}
