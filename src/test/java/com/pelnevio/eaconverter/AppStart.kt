/*
 * Runs the splash-to-home path end to end under Robolectric with native graphics. It then reports
 * what a user would see by walking the visible TextViews and drawing the decor view into a PNG.
 * The stub server is stopped in finally even when a step fails.
 */
package com.pelnevio.eaconverter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelnevio.eaconverter.ui.SplashActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start in its host here (README): runs the stub API server, launches SplashActivity,
 * lets its timer open the next screen, prints that screen's texts and saves it as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val server = startStubServer()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Advances the main looper's clock by four seconds so the splash's delayed start
            // fires; nextStartedActivity then holds its intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            val next = shadowOf(splash).nextStartedActivity
            // startHome is given the splash's next intent, and only the first part of its pair is
            // used.
            val (home, _) = startHome(next)
            val activity = home.get()
            println("Activity reached: ${activity.javaClass.name}")
            val root = activity.window.decorView
            texts(root).forEach { println("  text: $it") }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/screen.png")
        } finally {
            server.stop(0)
        }
    }

    /**
     * Depth-first walk: hidden views and their subtrees are skipped and blank texts are dropped,
     * so the output follows child order.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
