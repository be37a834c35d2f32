/*
 * Function object that copies each new query string into artistSearchQuery, replacing the previous
 * value.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class ArtistSearchQueryChange(
    private val artistSearchQuery: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        artistSearchQuery.value = it
    }
}
