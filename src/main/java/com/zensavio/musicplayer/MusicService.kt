/*
 * Keeps a media-style playback notification in sync with the shared state in MediaSessionManager,
 * from inside a foreground service. onCreate registers refresh as MediaSessionManager.onChanged,
 * and onStartCommand promotes the service to the foreground with the first built notification.
 * After that, each change either re-posts the notification under the same id or, once
 * currentTrackId is null, stops the service and removes the notification. Each button sends a
 * media key event to MediaButtonReceiver through a broadcast. The running flag is set in onCreate
 * and cleared in onDestroy, and start uses it to skip repeated launches.
 */
package com.zensavio.musicplayer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat
import com.zensavio.musicplayer.service.MediaButtonReceiver
import com.zensavio.musicplayer.service.MediaSessionManager
import com.zensavio.musicplayer.voice.PlaybackBridge

/**
 * Előtérben futó service, amely a lejátszás értesítését és annak médiagombjait
 * (előző / lejátszás-szünet / következő) mutatja.
 *
 * Az értesítést a MediaSessionManager állapotváltozásakor frissíti; ha nincs aktuális
 * szám (`MediaSessionManager.currentTrackId == null`), leáll.
 *
 * Indítani: MusicService.start(context).
 */
class MusicService : Service() {

    /**
     * running turns true here, before any notification exists. The channel must be created before
     * build() posts to CHANNEL_ID on Android O and later. Assigning onChanged replaces any
     * listener that was set before.
     */
    override fun onCreate() {
        super.onCreate()
        running = true
        createChannel()
        // A MediaSessionManager állapotváltozásakor frissítjük az értesítést.
        MediaSessionManager.onChanged = { refresh() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If building the notification or entering the foreground throws, the service stops itself
        // instead of running without its notification.
        try {
            val notif = build()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10-től mediaPlayback típussal indul az előtér-szolgáltatás.
                startForeground(
                    NOTIF_ID, notif,
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                )
            } else {
                startForeground(NOTIF_ID, notif)
            }
        } catch (e: Exception) {
            Log.w(TAG, "startForeground nem sikerült: ${e.message}")
            stopSelf()
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so it
        // restarts only through start().
        return START_NOT_STICKY
    }

    /**
     * A MediaSessionManager állapotváltozásakor hívódik: újraépíti az értesítést.
     */
    private fun refresh() {
        // Nincs aktuális szám: leállunk és eltüntetjük az értesítést.
        if (MediaSessionManager.currentTrackId == null) {
            stopSelfAndNotification()
            return
        }
        try {
            // Posting again under NOTIF_ID replaces the current foreground notification rather
            // than adding a second one. If getSystemService returns null, nothing is posted.
            getSystemService(NotificationManager::class.java)?.notify(NOTIF_ID, build())
        } catch (e: Exception) {
            Log.w(TAG, "Értesítés frissítése hiba: ${e.message}")
        }
    }

    /**
     * Turns a PlaybackStateCompat action into a PendingIntent that broadcasts a media key event.
     * The key code is also the request code. Intent equality ignores extras, so with one shared
     * request code, FLAG_UPDATE_CURRENT would overwrite the key of the other buttons' intents.
     */
    private fun mediaAction(action: Long): PendingIntent {
        // Lokális helyi receiver — a MediaButtonReceiver kezeli a KEYCODE-okat.
        val keyCode = when (action) {
            // Only previous, next and play are mapped. Any other value, including ACTION_PAUSE,
            // becomes KEYCODE_MEDIA_PAUSE.
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS -> KeyEvent.KEYCODE_MEDIA_PREVIOUS
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT -> KeyEvent.KEYCODE_MEDIA_NEXT
            PlaybackStateCompat.ACTION_PLAY -> KeyEvent.KEYCODE_MEDIA_PLAY
            else -> KeyEvent.KEYCODE_MEDIA_PAUSE
        }
        val intent = Intent(Intent.ACTION_MEDIA_BUTTON).apply {
            component = ComponentName(this@MusicService, MediaButtonReceiver::class.java)
            // Only an ACTION_DOWN event is attached, with no matching ACTION_UP.
            putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        }
        return PendingIntent.getBroadcast(
            this, keyCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Reads isPlaying once, so the play/pause icon, label, action and ongoing flag in one
     * notification always agree.
     */
    private fun build(): Notification {
        val playing = MediaSessionManager.isPlaying
        val openApp = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_SINGLE_TOP },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Indices 0, 1 and 2 in the compact view are the previous, play/pause and next actions, in
        // the order they are added below.
        val mediaStyle = NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(0, 1, 2)
            .also {
                val token = MediaSessionManager.sessionToken
                // Without a session token, the style is not linked to any media session.
                if (token != null) it.setMediaSession(token)
            }
        // Alcím: előadó és album, az üresek kihagyásával.
        val subParts = listOf(MediaSessionManager.artist, MediaSessionManager.album)
            .filter { it.isNotBlank() }
        // For example, artist "A" and a blank album give "A"; two blank values give an empty text.
        val subLine = subParts.joinToString(" • ")
        // A blank title falls back to "Zensavio". The notification is marked ongoing only while
        // playing, and its low priority matches the channel importance.
        return androidx.core.app.NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(MediaSessionManager.title.ifBlank { "Zensavio" })
            .setContentText(subLine)
            .setLargeIcon(MediaSessionManager.art)
            .setContentIntent(openApp)
            .setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setOngoing(playing)
            .setPriority(androidx.core.app.NotificationCompat.PRIORITY_LOW)
            .addAction(android.R.drawable.ic_media_previous, "Előző", mediaAction(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
            .addAction(
                if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                if (playing) "Szünet" else "Lejátszás",
                mediaAction(if (playing) PlaybackStateCompat.ACTION_PAUSE else PlaybackStateCompat.ACTION_PLAY)
            )
            .addAction(android.R.drawable.ic_media_next, "Következő", mediaAction(PlaybackStateCompat.ACTION_SKIP_TO_NEXT))
            .setStyle(mediaStyle)
            .build()
    }

    private fun createChannel() {
        // Notification channels exist only from Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = getSystemService(NotificationManager::class.java) ?: return
        // An existing channel is left as it is, so the name, importance and description below take
        // effect only when the channel is first created.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Lejátszás", NotificationManager.IMPORTANCE_LOW).apply {
                description = "A szóló dal és a lejátszó gombjai"
                setShowBadge(false)
            }
        )
    }

    private fun stopSelfAndNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the flag overload is used; older versions use the boolean form. Both
            // remove the notification together with the foreground state.
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        stopSelf()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Az app task-jának eltávolításakor lezárjuk a lejátszást és leállunk.
        try {
            // Exceptions from close are ignored, so the service still stops when the task is
            // removed.
            PlaybackBridge.close()
        } catch (_: Exception) {
            // hibájára nincs értelmet ráírni
        }
        stopSelfAndNotification()
    }

    override fun onDestroy() {
        running = false
        // Leválasztjuk az állapotváltozás-figyelőt.
        if (MediaSessionManager.onChanged != null) {
            // Clears whatever listener is currently assigned, after which refresh is no longer
            // called.
            MediaSessionManager.onChanged = null
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val TAG = "MusicService"
        private const val CHANNEL_ID = "zensavio_playback"
        private const val NOTIF_ID = 4712
        // Jelzi, hogy a service fut-e, hogy ne indítsuk el kétszer.
        @Volatile private var running = false

        /** Elindítja a service-t, ha még nem fut. */
        fun start(context: android.content.Context) {
            // Returns without action from onCreate until onDestroy. If the start call fails, the
            // failure is only logged and the caller is not told.
            if (running) return
            try {
                ContextCompat.startForegroundService(context, Intent(context, MusicService::class.java))
            } catch (e: Exception) {
                Log.w(TAG, "MusicService indítása hiba: ${e.message}")
            }
        }
        fun stop(context: android.content.Context) {
            // Ends the service whether or not it is in the foreground; onDestroy then resets
            // running and the listener.
            context.stopService(Intent(context, MusicService::class.java))
        }
    }
}
