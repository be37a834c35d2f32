/*
 * One track to enqueue: a required id plus optional title, artist and thumb.
 */
package com.zensavio.musicplayer.api

data class QueueItem(
    val id: String,
    val title: String?,
    val artist: String?,
    val thumb: String?
)
