/*
 * Binds a fixed index so a one-argument selection callback forwards both values to onSelect.
 */
package com.zensavio.musicplayer.ui

private class LyricsIndexSelect(
    private val onSelect: (Int, Int) -> Unit,
    private val index: Int,
) : (Int) -> Unit {
    override fun invoke(selection: Int) {
        onSelect(index, selection)
    }
}
