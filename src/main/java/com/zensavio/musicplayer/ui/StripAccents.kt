package com.zensavio.musicplayer.ui

import java.text.Normalizer

/** The text without its diacritics ("Bartók Béla" → "Bartok Bela"), for accent-blind matching. */
internal fun stripAccents(text: String): String =
    Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")
