/*
 * One skipped queue entry, with its id, reason and job, each nullable.
 */
package com.zensavio.musicplayer.api

data class QueueSkipped(
    val id: String?,
    val reason: String?,
    val job: String?
)
