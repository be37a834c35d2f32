package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.StyleInfo

/** The artist button's label: names the current choice (artist, list, playlist or style). */
@Composable
internal fun RowScope.artistButtonContent(
    selectedArtistId: MutableState<Int>, artists: MutableState<List<Artist>>, selectedFilter: MutableState<String>,
    playlists: MutableState<List<Playlist>>, styles: MutableState<List<StyleInfo>>
) = MusicPlayerAppButtonLabel(selectedArtistId, artists, selectedFilter, playlists, styles).invoke(this)
