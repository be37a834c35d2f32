/*
 * Binds a line index into onSelect, so a row reports only its selection.
 */
package com.zensavio.musicplayer.ui

internal class PlainTranslatedLyricsSelect(
    private val onSelect: (Int, Int) -> Unit,
    private val lineIndex: Int
) : Function1<Int, Unit> {

    override fun invoke(selection: Int) {
        onSelect(lineIndex, selection)
    }
}
