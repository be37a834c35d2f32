package com.zensavio.musicplayer

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.After
import org.junit.Before

/**
 * The host's part that AppTest leaves out:
 * - without native graphics no window is ever drawn, so Compose's invalidate() never brings a new layout pass
 *   (a lazy list's new items, a dialog's new content stay unmeasured): every 16 ms of the main looper's clock this
 *   lays out each Compose root, as a device's draw pass would;
 * - Compose's AndroidUiDispatcher.Main lives for the whole JVM: a task still queued on it when Robolectric clears
 *   the looper between tests leaves it "scheduled" for ever, and no later test's effects run. So each test ends
 *   by closing the app (the activity destroyed, its compositions and their coroutines cancelled).
 */
abstract class LaidOutAppTest : AppTest() {
    private val handler = Handler(Looper.getMainLooper())
    private val frame = object : Runnable {
        override fun run() {
            composeRoots().forEach { it.measureAndLayoutForTest() }
            handler.postDelayed(this, 16)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun composeRoots(): List<ViewRootForTest> {
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val views = wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(wmg.getMethod("getInstance").invoke(null)) as List<View>
        fun roots(v: View): List<ViewRootForTest> = listOfNotNull(v as? ViewRootForTest) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        return views.toList().flatMap { roots(it) }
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
    fun closeApp() {
        handler.removeCallbacks(frame)
        runCatching { controller }.getOrNull()?.pause()?.stop()?.destroy()
        idle(500)
    }
}
