package com.zensavio.musicplayer

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode

// Helpers of the browse / library / persistence tests: Compose measures (and lazy lists compose their items) when the
// window draws, which Robolectric doesn't do by itself: every window is laid out before the screen is read.

fun layOut() = composeRoots().forEach { it.measureAndLayoutForTest() }

/** The texts of the topmost window (the open dialog). */
fun AppTest.dialogTexts(): List<String> { layOut(); return topTexts() }

fun AppTest.screen(): List<String> { layOut(); return texts() }
fun AppTest.see(text: String) = waitFor(text) { text in screen().joinToString("\n") }
fun AppTest.tap(label: String, exact: Boolean = false) { layOut(); click(label, exact) }
fun AppTest.press(label: String) { layOut(); longClick(label) }
fun AppTest.openDialog() { tap("▼"); see("Összes előadó") }
fun AppTest.tap(node: SemanticsNode) { node.config[SemanticsActions.OnClick].action!!.invoke(); idle() }
/** Taps the row titled [title] in the topmost window (a dialog's row rather than a list's card of the same name). */
fun AppTest.pick(title: String) { layOut(); tap(nodes().last { it.labels().firstOrNull() == title && SemanticsActions.OnClick in it.config }) }
private fun AppTest.albumCard(title: String) = nodes().first { "Album borító" in it.labels() && it.labels().first() == title }
fun AppTest.tapAlbum(title: String) { layOut(); tap(albumCard(title)) }
fun AppTest.tapTrack(title: String) { layOut(); tap(nodes().first { SemanticsActions.OnLongClick in it.config && it.labels().first() == title }) }
/** The star button of the album card titled [title]. */
fun AppTest.starOf(title: String): SemanticsNode { layOut(); return albumCard(title).children.single() }

/** The artist button's label (the current choice). */
fun AppTest.choice(): String { layOut(); return nodes().firstOrNull { it.labels().lastOrNull() == "▼" }?.labels()?.first() ?: "" }
/** The titles in the track list (its rows take a long press), in order. */
fun AppTest.trackList(): List<String> { layOut(); return nodes().filter { n ->
    SemanticsActions.OnLongClick in n.config && SemanticsActions.SetText !in n.config && n.labels().size > 1 && "Album borító" !in n.labels() }.map { it.labels().first() } }
/** The album cards' titles, in order. */
fun AppTest.albumList(): List<String> { layOut(); return nodes().filter { "Album borító" in it.labels() }.map { it.labels().first() } }
