/*
 * Launches MainActivity under Robolectric on a fixed phone-sized screen, with an ACTION_VIEW
 * intent when a link is given. It then steps the main looper forward so delayed work can finish,
 * and saves two outputs: a PNG of the window's decor view, and a text dump of the unmerged Compose
 * semantics tree beside it. Both are written while the scenario is still open, before use closes
 * the activity.
 */
package com.ixverix.stockbrain

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The host's part of starting the app: Robolectric launches the real MainActivity (with the link
 * in -Dlink, if one is given), lets it settle and writes its screen to -Dout (a PNG) and the
 * screen's semantics tree beside it (.txt). Run: mvn test -Dtest=StartApp [-Dlink=…] [-Dout=…]
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * An empty rule, because ActivityScenario starts the activity; the rule is used only to wait
     * for Compose to go idle and to read the semantics tree.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        // A blank or absent link leaves a plain launch intent with no action or data.
        System.getProperty("link")?.takeIf { it.isNotBlank() }?.let {
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(it)
        }
        val out = File(System.getProperty("out") ?: "screen.png").absoluteFile
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            // The research service answers after short delays: run the main looper past them.
            repeat(12) {
                // Twelve steps of 250 ms move the paused looper 3 seconds forward in all, and
                // Compose settles after each step.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
                compose.waitForIdle()
            }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            // The text dump reuses the image path with its last extension swapped, so
            // out/screen.png gives out/screen.txt.
            File(out.path.substringBeforeLast('.') + ".txt")
                .writeText(compose.onRoot(useUnmergedTree = true).printToString(Int.MAX_VALUE))
        }
        println("Screen written to $out")
    }
}
