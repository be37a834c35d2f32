/*
 * Wraps the album that the star toggle returns under the data key.
 */
package com.zensavio.musicplayer.api

import com.zensavio.musicplayer.model.Album

data class AlbumShowResponse(val data: Album)
