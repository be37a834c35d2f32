package com.zensavio.musicplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the stub server in-process, MainActivity under Robolectric (the host); prints the first
 * screen's texts and writes target/start-screen.png. Run with `mvn -q test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        launch()
        waitFor("library loaded") { nodes().size > 12 }
        idle(500)
        println("=== Stub server: ${server.apiUrl} (pairing code ${server.pairingCode})")
        println("=== First screen:\n" + texts().joinToString("\n"))
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== Screenshot: ${png.absolutePath}")
    }
}
