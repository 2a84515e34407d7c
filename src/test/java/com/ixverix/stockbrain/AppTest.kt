/*
 * Base class for Robolectric UI tests that launch MainActivity through ActivityScenario and drive
 * it with the Compose test rule. A test calls launch or restart first, and tap and store both
 * assume a launched scenario. settle advances the main looper in steps so that delayed work and
 * recomposition finish. The @Before hook clears a static factory so each test gets a store backed
 * by its own Application, and @After closes whatever scenario is open.
 */
package com.ixverix.stockbrain

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixverix.stockbrain.data.ResearchStore
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Starts the real MainActivity under Robolectric and drives it as a user would. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppTest {
    /**
     * An empty rule, because ActivityScenario starts the activity; the rule only finds and clicks
     * nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()

    lateinit var scenario: ActivityScenario<MainActivity>

    fun intent(link: String? = null): Intent =
        Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).apply {
            if (link != null) {
                action = Intent.ACTION_VIEW
                data = Uri.parse(link)
            }
        }

    /** Launches MainActivity (with a link, if given) and lets the research load. */
    fun launch(link: String? = null) {
        scenario = ActivityScenario.launch(intent(link))
        settle()
    }

    /** Closes the app and launches it again: a new ResearchStore that restores what was kept. */
    fun restart() {
        scenario.close()
        launch()
    }

    /** Runs the main looper past the service's delays until the screen is idle. */
    fun settle(millis: Long = 1500) {
        // Runs in steps of 250 ms: the default 1500 gives six rounds, 600 gives two (500 ms), and
        // anything under 250 gives none.
        repeat((millis / 250).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            compose.waitForIdle()
        }
    }

    val store: ResearchStore
        get() {
            lateinit var store: ResearchStore
            // Looks up the activity's own ResearchStore, so assertions see the same instance the
            // screens use; the block has run by the time the getter returns.
            scenario.onActivity { store = ViewModelProvider(it)[ResearchStore::class.java] }
            return store
        }

    fun tap(text: String, substring: Boolean = false) {
        // Several nodes can carry the same text, so the first in tree order is clicked.
        compose.onAllNodesWithText(text, substring = substring).onFirst().performClick()
        settle()
    }

    /**
     * AndroidViewModelFactory keeps the first test's Application in a static, so every later
     * ResearchStore in the JVM would read and write that test's preferences.
     */
    @Before
    fun forgetEarlierApplication() {
        // Reaches a private static by name through reflection; if the field is missing,
        // getDeclaredField throws and every test fails here.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    @After
    fun closeApp() {
        // Guards tests that fail before they launch.
        if (::scenario.isInitialized) scenario.close()
    }
}
