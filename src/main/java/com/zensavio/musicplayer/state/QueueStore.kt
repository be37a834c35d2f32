package com.zensavio.musicplayer.state

import android.content.Context
import android.util.AtomicFile
import android.util.Log
import com.google.gson.Gson
import java.io.File

/**
 * A lejátszási sor perzisztálása. A JSON-t AtomicFile-ban ({filesDir}/player_state.json) tartja:
 * a felülírás tranzakciós, így folyamat-halálkor sem marad rés/üres fájl, mint egy sima File-nál.
 * Egy korábbi verzió SharedPreferences-ben tárolt — azt egyszeri átmenettel olvassa be, majd
 * átírja AtomicFile-ba és törli. A pozíció-mentés külön SharedPreferences-kulcsokba kerül
 * (PlaybackPosition), így nem a teljes sor-JSON íródik újra.
 */
object QueueStore {

    private const val TAG = "QueueStore"
    private const val FILE = "player_state.json"
    private const val LEGACY_KEY = "queue_state_v1"

    private val gson = Gson()

    private fun prefs(context: Context) =
        context.getSharedPreferences("zensavio", Context.MODE_PRIVATE)

    private fun file(context: Context) = AtomicFile(File(context.filesDir, FILE))

    fun load(context: Context): SavedQueue? = try {
        val f = file(context)
        // Once the file exists, the legacy SharedPreferences entry is never read again.
        val json = if (f.baseFile.exists()) {
            f.readFully().toString(Charsets.UTF_8)
        } else {
            // Egyszeri migráció a régi SharedPreferences-tárolóból.
            prefs(context).getString(LEGACY_KEY, null)
        }
        // A state with neither a queue nor saved tracks counts as nothing saved.
        json?.let { gson.fromJson(it, SavedQueue::class.java) }
            ?.takeIf { it.queue.isNotEmpty() || !it.savedTracks.isNullOrEmpty() }
    } catch (e: Exception) {
        // Any read or parse failure discards the saved state.
        Log.w(TAG, "A mentett állapot nem olvasható, eldobom: ${e.message}")
        null
    }

    /**
     * Serializes saves so writes to the file never interleave.
     */
    @Synchronized
    fun save(context: Context, state: SavedQueue) {
        val f = file(context)
        try {
            val out = f.startWrite()
            try {
                out.write(gson.toJson(state).toByteArray(Charsets.UTF_8))
                // The legacy key is removed only after finishWrite, so a failed write leaves it
                // for load.
                f.finishWrite(out)
                // Az AtomicFile bevezetése után a régi SharedPreferences-itemet takarítjuk.
                prefs(context).let { if (it.contains(LEGACY_KEY)) it.edit().remove(LEGACY_KEY).apply() }
            } catch (e: Exception) {
                // Discards the partial write and keeps the previous file; rethrown to the outer
                // log.
                f.failWrite(out)
                throw e
            }
        } catch (e: Exception) {
            Log.w(TAG, "Az állapot mentése nem sikerült: ${e.message}")
        }
    }

    // ── Lejátszási pozíció (SharedPreferences-ben) ─────────────────────────────

    fun loadPosition(context: Context): PlaybackPosition? {
        val p = prefs(context)
        val id = p.getInt("pos_track_id", -1)
        if (id < 0) return null
        return PlaybackPosition(id, p.getLong("pos_ms", 0L))
    }

    fun savePosition(context: Context, trackId: Int, positionMs: Long, now: Boolean = false) {
        val editor = prefs(context).edit()
            .putInt("pos_track_id", trackId)
            .putLong("pos_ms", positionMs)
        // now=true commits synchronously; otherwise apply writes in the background.
        if (now) editor.commit() else editor.apply()
    }
}
