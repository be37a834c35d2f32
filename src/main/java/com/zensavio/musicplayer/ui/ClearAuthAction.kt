/*
 * Sign-out as a no-argument callback: calls DeviceAuth.clear with the context, then sets the
 * paired flag to false and empties the download job list.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.api.DeviceAuth
import com.zensavio.musicplayer.api.DownloadJob

private class ClearAuthAction(
    private val context: Context,
    private val pairedState: MutableState<Boolean>,
    private val jobsState: MutableState<List<DownloadJob>>,
) : () -> Unit {
    override fun invoke() {
        DeviceAuth.clear(context)
        pairedState.value = false
        jobsState.value = emptyList()
    }
}
