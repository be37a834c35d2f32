package com.zensavio.musicplayer

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.content.Context
import android.provider.Settings
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.test.core.app.ApplicationProvider
import com.zensavio.musicplayer.service.MediaSessionManager
import com.zensavio.musicplayer.voice.PlaybackBridge
import org.junit.After
import org.junit.Before
import kotlin.coroutines.ContinuationInterceptor
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import stubs.StubServer
import java.time.Duration

/** Starts the app under Robolectric against the in-process stub server and drives it through its semantics tree. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: StubServer by lazy { StubServer().start().exportUrls() }
    }

    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun startServer() {
        server.reset()
        MediaSessionManager.clearTrack()
        // The host's part: Robolectric's MediaPlayer plays only sources it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(3_000, 10) }
        // Animations off (as in the developer options): a running progress bar otherwise keeps idle() from returning.
        Settings.Global.putFloat(ApplicationProvider.getApplicationContext<Context>().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Compose's AndroidUiDispatcher.Main is static and outlives Robolectric's reset between tests: it keeps the
        // first test's Choreographer and may keep "scheduled" flags whose looper message Robolectric dropped, so later
        // compositions never recompose. Each test gets it fresh.
        fun set(target: Any, name: String, value: Any) =
            target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        set(dispatcher, "choreographer", Choreographer.getInstance())
        set(dispatcher.frameClock, "choreographer", Choreographer.getInstance())
        set(dispatcher, "scheduledTrampolineDispatch", false)
        set(dispatcher, "scheduledFrameDispatch", false)
    }

    /** Ends the test's app: its playback and its activity, so that nothing of it drives the shared objects any more. */
    @After
    fun finish() {
        if (!::controller.isInitialized) return
        PlaybackBridge.stop()
        idle()
        if (runCatching { activity.isDestroyed }.getOrDefault(true)) return
        runCatching { controller.pause() }; runCatching { controller.stop() }; runCatching { controller.destroy() }
        idle()
    }

    fun launch(intent: Intent? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return activity
    }

    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper (and real time, for the network threads) until [cond] holds. */
    fun waitFor(what: String = "", timeoutMs: Long = 15_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timeout: $what; screen: ${texts()}")
            idle(); Thread.sleep(20)
        }
    }

    fun waitForText(text: String) = waitFor(text) { texts().any { text in it } }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    fun nodes(): List<SemanticsNode> =
        composeRoots().flatMap { it.semanticsOwner.rootSemanticsNode.all() }

    fun SemanticsNode.labels(): List<String> =
        (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun texts(): List<String> = nodes().flatMap { it.labels() }

    fun node(label: String, exact: Boolean = false): SemanticsNode = nodes().firstOrNull { n ->
        n.labels().any { if (exact) it == label else label in it } && SemanticsActions.OnClick in n.config
    } ?: throw AssertionError("no clickable '$label'; screen: ${texts()}")

    fun click(label: String, exact: Boolean = false) {
        node(label, exact).config[SemanticsActions.OnClick].action!!.invoke(); idle()
    }

    fun longClick(label: String) {
        nodes().first { n -> n.labels().any { label in it } && SemanticsActions.OnLongClick in n.config }
            .config[SemanticsActions.OnLongClick].action!!.invoke(); idle()
    }

    fun type(label: String, text: String) {
        nodes().first { n -> n.labels().any { label in it } && SemanticsActions.SetText in n.config }
            .config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text)); idle()
    }
}

/** Every view of [type] in every window, the topmost window's last. */
@Suppress("UNCHECKED_CAST")
fun <T> windowViews(type: Class<T>): List<T> {
    val wmg = Class.forName("android.view.WindowManagerGlobal")
    val views = wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(wmg.getMethod("getInstance").invoke(null)) as List<View>
    fun find(v: View): List<T> = listOfNotNull(v.takeIf { type.isInstance(it) } as T?) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it)) } } ?: emptyList())
    return views.toList().flatMap { find(it) }
}

/** The Compose roots of every window, the topmost last. */
fun composeRoots(): List<ViewRootForTest> = windowViews(ViewRootForTest::class.java)
