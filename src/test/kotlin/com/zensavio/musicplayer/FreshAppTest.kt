package com.zensavio.musicplayer

import android.view.Choreographer
import android.view.ViewGroup
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.findViewTreeCompositionContext
import com.zensavio.musicplayer.voice.PlaybackBridge
import org.junit.After
import org.junit.Before
import kotlin.coroutines.ContinuationInterceptor

/**
 * AppTest for several app tests in one JVM. Compose's AndroidUiDispatcher.Main is static and outlives Robolectric's
 * reset between tests: it (and its frame clock) keeps the first test's Choreographer, and a dispatch whose looper message Robolectric
 * dropped leaves its "scheduled" flags set, so later compositions never recompose. Each test gets it fresh, and at
 * its end stops its playback and its composition's coroutines, so that nothing of it drives the shared objects any
 * more (destroying the activity fails here: Compose's saveable state needs androidx.savedstate 1.3, the build has 1.2.1).
 */
abstract class FreshAppTest : AppTest() {
    @Before
    fun freshUiDispatcher() {
        fun set(target: Any, name: String, value: Any) =
            target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        set(dispatcher, "choreographer", Choreographer.getInstance())
        set(dispatcher.frameClock, "choreographer", Choreographer.getInstance())
        set(dispatcher, "scheduledTrampolineDispatch", false)
        set(dispatcher, "scheduledFrameDispatch", false)
    }

    @After
    fun stopApp() {
        PlaybackBridge.stop()
        idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        (content.findViewTreeCompositionContext() as Recomposer).cancel()
        idle()
    }
}
