package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

/** The artist button opens the artist dialog with an empty search box. */
internal fun artistButtonClick(artistSearchQuery: MutableState<String>, showArtistDialog: MutableState<Boolean>) =
    ClearArtistSearchAction(artistSearchQuery, showArtistDialog)()
