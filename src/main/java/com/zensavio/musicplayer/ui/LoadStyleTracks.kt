/*
 * Asks the style API for tracks using the filter text after "style_".
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.api.StyleApi
import com.zensavio.musicplayer.model.Track

internal suspend fun loadStyleTracks(styleApi: StyleApi, filter: String): List<Track> =
    styleApi.getStyleTracks(filter.substringAfter("style_"))
