package com.zensavio.musicplayer.ui

/**
 * Parallel English and Hungarian lines with their pairing indices.
 */
data class TranslatedEntry(
    val en: List<String>,
    val hu: List<String>,
    val enPair: List<Int>,
    val huPair: List<Int>
)
