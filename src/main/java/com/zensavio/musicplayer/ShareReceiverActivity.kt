package com.zensavio.musicplayer

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Receives shared text and hands any link in it to the app. */
class ShareReceiverActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A send with no link sets the URL to null, clearing any earlier one; other actions leave
        // it unchanged.
        if (intent?.action == Intent.ACTION_SEND) {
            val text = intent.getStringExtra(Intent.EXTRA_TEXT)
            SharedLink.url = SharedLink.extract(text)
        }
        // The URL is passed through SharedLink state, not intent extras.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // Finishing at once keeps this activity off the back stack.
        finish()
    }
}
