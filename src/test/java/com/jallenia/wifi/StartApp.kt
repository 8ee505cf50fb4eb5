/*
 * Extends AppTest to reuse its setup and helpers; JUnit also runs the inherited tests when the
 * whole class is run.
 */
package com.jallenia.wifi

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the launcher activity, prints the texts on screen and writes target/start.png. Run by name only. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val activity = launch()
        println(activity.screen())
        val root = activity.window.decorView
        // createBitmap rejects a zero size, so launch must already have laid out the decor view.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
