package com.zensavio.musicplayer.voice

/**
 * A hangvezérlés belépési pontja az Activity felől: a UI regisztrálja a hallgatás indítóját
 * (listener) és a szöveges parancs kezelőjét (commandListener).
 */
object VoiceHub {
    /** Hallgatás indítása; a paraméter a befejezéskor hívandó onDone (VoiceListenAction). */
    var listener: ((() -> Unit) -> Unit)? = null

    /** Szöveges parancs kezelője (VoiceCommandAction). */
    var commandListener: ((String) -> Unit)? = null
        set(value) {
            field = value
            // A kezelő nélkül érkezett parancs (pl. indításkor az Activity intentje) most fut le.
            val waiting = pending
            if (value != null && waiting != null) {
                pending = null
                value(waiting)
            }
        }

    private var pending: String? = null

    fun command(text: String) {
        val l = commandListener
        if (l != null) l(text) else pending = text
    }
}
