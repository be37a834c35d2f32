package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album

/**
 * Is the selection a load was started for (filter, artist id, album id; -1 = none) still the
 * current one? A reply for an earlier choice is dropped when not.
 */
internal fun stillSelected(
    selection: Triple<String, Int, Int>,
    selectedFilter: MutableState<String>, selectedArtistId: MutableState<Int>,
    selectedAlbum: MutableState<Album?>
): Boolean = selection == Triple(selectedFilter.value, selectedArtistId.value, selectedAlbum.value?.id ?: -1)
