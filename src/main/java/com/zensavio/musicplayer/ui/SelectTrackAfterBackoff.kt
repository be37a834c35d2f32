/*
 * Suspends for backoff milliseconds, then selects next; if the coroutine is cancelled during the
 * delay, the selection stays unchanged.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import kotlinx.coroutines.delay

internal suspend fun selectTrackAfterBackoff(backoff: Long, next: Track, selectedTrack: MutableState<Track?>) {
    delay(backoff)
    selectedTrack.value = next
}
