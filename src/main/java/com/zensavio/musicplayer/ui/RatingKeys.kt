package com.zensavio.musicplayer.ui

import android.view.KeyEvent
import com.zensavio.musicplayer.model.Track

/** Maps digit keys (top row and numpad) to rating keys. */
object RatingKeys {
    /** Map an Android [KeyEvent] to a rating key, or null if it isn't a rating key. */
    fun ratingFor(event: KeyEvent): String? {
        // Auto-repeat events from a held key are rejected so one press applies one rating;
        // modifier chords are left for other shortcuts.
        if (event.repeatCount > 0 || event.isCtrlPressed || event.isAltPressed || event.isMetaPressed) return null
        // Top-row and numpad digits map to the same rating; digits 1–3 and 7–9 return null.
        return when (event.keyCode) {
            // 0 / numpad 0 — dislike
            KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_NUMPAD_0 -> "dislike"
            // 4 / numpad 4 — like
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_NUMPAD_4 -> "like"
            // 5 / numpad 5 — favorite
            KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_NUMPAD_5 -> "favorite"
            // 6 / numpad 6 — fucked
            KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_NUMPAD_6 -> "fucked"
            else -> null
        }
    }

    /** Is this track currently rated with the given rating? */
    fun isOn(track: com.zensavio.musicplayer.model.Track, rating: String): Boolean = when (rating) {
        "like" -> track.isLiked
        "favorite" -> track.isFavorite
        "fucked" -> track.isFucked
        "dislike" -> track.isDisliked
        else -> false
    }

    // Callback that applies a resolved rating; returns true if it was handled.
    var handler: ((String) -> Boolean)? = null

    /** Resolve + handle in one go. Returns true if a rating was applied. */
    fun handle(event: KeyEvent): Boolean {
        val rating = ratingFor(event) ?: return false
        // With no handler registered the event is reported unhandled.
        return handler?.invoke(rating) ?: false
    }
}
