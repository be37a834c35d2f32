package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo

/**
 * The style filter applies only when one is chosen and the artists carry style data; without that
 * data every track would fall outside the style.
 */
internal fun styleActive(styleFilter: MutableState<StyleInfo?>, artists: MutableState<List<Artist>>): Boolean =
    styleFilter.value != null && artists.value.any { it.styles != null }
