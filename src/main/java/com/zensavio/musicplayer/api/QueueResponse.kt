/*
 * Queue result: ids queued and entries skipped, both empty lists by default.
 */
package com.zensavio.musicplayer.api

data class QueueResponse(
    val queued: List<String> = emptyList(),
    val skipped: List<QueueSkipped> = emptyList()
)
