/*
 * Request body wrapping the list of QueueItem entries to enqueue.
 */
package com.zensavio.musicplayer.api

data class QueueRequest(val items: List<QueueItem>)
