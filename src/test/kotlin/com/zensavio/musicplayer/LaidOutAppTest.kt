package com.zensavio.musicplayer

import android.os.Handler
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.After
import org.junit.Before

/**
 * The host's part that AppTest leaves out: without native graphics no window is ever drawn, so Compose's
 * invalidate() never brings a new layout pass (a lazy list's new items, a dialog's new content stay unmeasured):
 * every 16 ms of the main looper's clock this lays out each Compose root, as a device's draw pass would.
 */
abstract class LaidOutAppTest : AppTest() {
    private val handler = Handler(Looper.getMainLooper())
    private val frame = object : Runnable {
        override fun run() {
            composeRoots().forEach { it.measureAndLayoutForTest() }
            handler.postDelayed(this, 16)
        }
    }

    /** Taps the track row [title] (a row with a duration; an album of the same name has none). */
    fun clickTrack(title: String) {
        nodes().first { n -> n.labels().let { title in it && it.any { l -> Regex("\\d+:\\d\\d").matches(l) } } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Before
    fun layOutEachFrame() { handler.postDelayed(frame, 16) }

    @After
    fun stopFrames() { handler.removeCallbacks(frame) }
}
