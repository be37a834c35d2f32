/*
 * Album details from download lookups; every field may be null.
 */
package com.zensavio.musicplayer.api

data class DownloadAlbum(val title: String?, val artist: String?, val thumb: String?)
