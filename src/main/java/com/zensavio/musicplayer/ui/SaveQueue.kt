/*
 * Persists a SavedQueue snapshot by handing it, together with the Context, to QueueStore.save.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import com.zensavio.musicplayer.state.QueueStore
import com.zensavio.musicplayer.state.SavedQueue

internal fun saveQueue(context: Context, state: SavedQueue) {
    QueueStore.save(context, state)
}
