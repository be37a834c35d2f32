package com.zensavio.musicplayer.ui

// ── data ──────────────────────────────────────────────────────────────────────

data class LrcLine(
    val timeMs: Long,
    val text: String,
    val confidence: Double? = null,
)
