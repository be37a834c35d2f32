/*
 * One server-side download job and its tracks; active is true only while queued or running.
 */
package com.zensavio.musicplayer.api

data class DownloadJob(
    val id: String,
    val title: String?,
    val artist: String?,
    val status: String,
    val message: String?,
    val tracks: List<DownloadJobTrack> = emptyList()
) {
    val active: Boolean get() = status == "queued" || status == "running"
}
