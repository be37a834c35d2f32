/*
 * Holds a list of download jobs, empty when constructed without one.
 */
package com.zensavio.musicplayer.api

data class JobsResponse(
    val jobs: List<DownloadJob> = emptyList()
)
