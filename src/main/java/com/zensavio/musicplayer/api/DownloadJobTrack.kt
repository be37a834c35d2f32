/*
 * One track of a download job; title and status may be null.
 */
package com.zensavio.musicplayer.api

data class DownloadJobTrack(val title: String?, val status: String?)
