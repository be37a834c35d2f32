package com.zensavio.musicplayer

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL

// Helpers of the ratings, queue and voice tests: the stub's state over HTTP, the topmost window's nodes, touch gestures.

/** A call to the stub server as another client would make it; the reply parsed as JSON. */
fun AppTest.stub(path: String, method: String = "GET"): JsonElement {
    val c = URL(AppTest.server.baseUrl + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    return JsonParser.parseString(c.inputStream.bufferedReader().readText())
}

/** The stub's playlists: name → track ids. */
fun AppTest.stubPlaylists(): Map<String, List<Int>> = stub("playlists").asJsonArray.associate { p ->
    val id = p.asJsonObject["id"].asInt
    p.asJsonObject["name"].asString to stub("playlists/$id").asJsonObject["tracks"].asJsonArray.map { it.asJsonObject["id"].asInt }
}

private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

/** The texts of the topmost window (the open dialog). */
fun AppTest.topTexts(): List<String> = composeRoots().last().semanticsOwner.rootSemanticsNode.all().flatMap { it.labels() }

/** The node labelled [label] in the topmost window, with that window's view. */
fun AppTest.topNode(label: String): Pair<View, SemanticsNode> = composeRoots().last().let { r ->
    r.view to (r.semanticsOwner.rootSemanticsNode.all().lastOrNull { n -> n.labels().any { it == label } }
        ?: throw AssertionError("no '$label' on top; top: ${topTexts()}"))
}

/** Clicks [label] in the topmost window that has it (a dialog's button over the screen's one). */
fun AppTest.clickTop(label: String) {
    val n = topNode(label).second
    generateSequence(n) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}

/** A finger on [label]'s row: down, [holdMs] still, then moved by (dx, dy) in steps, then up. */
fun AppTest.drag(label: String, dx: Float, dy: Float, holdMs: Long = 0) {
    val (view, node) = topNode(label)
    val b = node.boundsInRoot
    val x0 = b.left + 10f
    val y0 = (b.top + b.bottom) / 2
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, x: Float, y: Float) {
        val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        view.dispatchTouchEvent(e); e.recycle(); idle(16)
    }
    send(MotionEvent.ACTION_DOWN, x0, y0)
    // Compose's long-press timeout runs on the coroutines' default delay, in real time.
    val until = System.currentTimeMillis() + holdMs
    while (System.currentTimeMillis() < until) { idle(16); Thread.sleep(16) }
    for (i in 1..20) send(MotionEvent.ACTION_MOVE, x0 + dx * i / 20, y0 + dy * i / 20)
    send(MotionEvent.ACTION_UP, x0 + dx, y0 + dy)
    idle(500)
}
