/*
 * Maps an album to its nullable id for callers that take an Album-to-Int? selector.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Album

internal object AlbumIdSelector : Function1<Album, Int?> {
    override fun invoke(it: Album): Int? {
        return it.id
    }
}
