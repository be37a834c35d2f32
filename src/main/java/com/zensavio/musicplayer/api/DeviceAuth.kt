/*
 * Keeps the pairing token and its label in memory and mirrors them in private SharedPreferences.
 * init must run before the first request so that ApiService's interceptor sees a stored token.
 * save and clear update memory first, then write to disk asynchronously through apply.
 */
package com.zensavio.musicplayer.api

import android.content.Context

/** Stores this phone's device-pairing token. */
object DeviceAuth {
    private const val PREFS = "zensavio"
    private const val KEY_TOKEN = "device_token"
    private const val KEY_LABEL = "device_label"

    /**
     * Volatile because the interceptor reads it on whichever thread runs the request.
     */
    @Volatile
    var token: String? = null
        private set
    var label: String? = null
        private set

    fun init(context: Context) {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        token = p.getString(KEY_TOKEN, null)
        label = p.getString(KEY_LABEL, null)
    }

    fun save(context: Context, token: String, label: String?) {
        this.token = token
        this.label = label
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_TOKEN, token)
            .putString(KEY_LABEL, label)
            .apply()
    }

    fun clear(context: Context) {
        token = null
        label = null
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .remove(KEY_TOKEN).remove(KEY_LABEL).apply()
    }
}
