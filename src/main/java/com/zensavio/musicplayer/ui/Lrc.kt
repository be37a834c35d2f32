package com.zensavio.musicplayer.ui

// ── data ──────────────────────────────────────────────────────────────────────

/** One synced-lyrics line: the timestamp it starts at and its text. */
data class LrcLine(
    val timeMs: Long,
    val text: String,
    /** Confidence value for this line, or null when none was supplied. */
    val confidence: Double? = null,
)

/**
 * Parses synced lyrics (LRC) into timed lines and finds which line is active
 * at a given playback position.
 *
 * Handles a single stamp `[m:ss.xx]` (or `[m:ss:ff]`) per line, and several
 * stamps on one line when a phrase repeats (for example `[00:10][01:10]`).
 * Lines without such a stamp, like metadata tags `[ar:...]`, are skipped.
 */
object Lrc {
    private val STAMP = Regex("\\[(\\d+):(\\d+(?:[.:]\\d+)?)]")

    /**
     * Builds the timed line list. When [confidence] is supplied, one value is
     * matched to each non-blank line by order; null otherwise.
     */
    fun parse(lrc: String?, confidence: List<Double>? = null): List<LrcLine> {
        if (lrc.isNullOrBlank()) return emptyList()
        val out = mutableListOf<LrcLine>()
        var confIdx = 0
        for (raw in lrc.lines()) {
            val stamps = STAMP.findAll(raw).toList()
            if (stamps.isEmpty()) continue
            // All stamps are removed, so every stamp on the line shares this text.
            val text = raw.replace(STAMP, "").trim()
            // The index advances only for stamped lines with text, so blank ones never use up a
            // value; past the list's end, getOrNull gives null.
            val conf = if (confidence != null && text.isNotEmpty()) confidence.getOrNull(confIdx++) else null
            for (m in stamps) {
                val minutes = m.groupValues[1].toLong()
                // `[01:05:50]` becomes 5.50 s, so 1 × 60000 + 5500 = 65500 ms.
                val seconds = m.groupValues[2].replace(':', '.').toDouble()
                val ms = minutes * 60_000 + (seconds * 1000).toLong()
                out += LrcLine(ms, text, conf)
            }
        }
        // activeIndex needs this ascending order; the sort is stable, so equal times keep file
        // order.
        out.sortBy { it.timeMs }
        // A blank-text line is kept only when the line before it has text,
        // so it marks where that line ends; consecutive blanks are dropped.
        val filtered = mutableListOf<LrcLine>()
        out.forEachIndexed { i, line ->
            when {
                line.text.isNotEmpty() -> filtered.add(line)
                i > 0 && out[i - 1].text.isNotEmpty() -> filtered.add(line)
            }
        }
        return filtered
    }

    /** Index of the active line at [positionMs] (largest timeMs <= position), or -1. */
    fun activeIndex(lines: List<LrcLine>, positionMs: Long): Int {
        var lo = 0
        var hi = lines.size - 1
        var ans = -1
        while (lo <= hi) {
            // ushr halves the sum as unsigned, so it stays non-negative even if lo + hi overflows.
            val mid = (lo + hi) ushr 1
            if (lines[mid].timeMs <= positionMs) {
                ans = mid
                lo = mid + 1
            } else {
                hi = mid - 1
            }
        }
        return ans
    }
}
