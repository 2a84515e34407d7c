/*
 * Exercises the Profile tab against a local auth stub. It checks the stats and the saved and
 * settings links, then runs two sign-ins through the callback link. One sign-in returns an error
 * that is dismissed, and the other completes and shows the account. The stub's address reaches the
 * app through a system property that is set before each test and restored after it.
 */
package com.ixverix.stockbrain

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileTest : AppTest() {
    /**
     * JUnit creates a new instance for each test, so each test starts its own stub, which stopStub
     * stops.
     */
    private val stub = AuthStub.start(0)
    private var savedUrl: String? = null

    @Before
    fun pointAtStub() {
        // System.setProperty returns the previous value, which is kept so stopStub can put it
        // back, or clear the property if there was none.
        savedUrl = System.setProperty("stockbrain.authUrl", stub.baseUrl())
    }

    @After
    fun stopStub() {
        savedUrl?.let { System.setProperty("stockbrain.authUrl", it) } ?: System.clearProperty("stockbrain.authUrl")
        stub.stop()
    }

    /** The browser's part: follows the sign-in page the app opened and hands the callback link back. */
    private fun browse(extra: String = "") {
        // Robolectric records the activities the app starts. The next one is the sign-in page,
        // whose intent data is the page URL.
        val opened = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        // extra is appended to the query so the stub can be asked for an error callback, as the
        // denied sign-in does.
        val page = URL(opened.dataString + extra).openConnection() as HttpURLConnection
        // Redirects are not followed. The stub answers with a redirect whose Location header holds
        // the app's callback link, which is then delivered to the activity as a new intent.
        page.instanceFollowRedirects = false
        val link = page.getHeaderField("Location")
        page.disconnect()
        scenario.onActivity {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent(link))
        }
    }

    /** Settles until [text] shows; the account is fetched off the main thread. */
    private fun waitFor(text: String) {
        // Polls up to 40 rounds, each a settle and then a 100 ms sleep. fetchSemanticsNodes checks
        // without failing, and the final assertExists reports the failure if the text never
        // showed.
        repeat(40) {
            settle(250)
            if (compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(100)
        }
        compose.onNodeWithText(text).assertExists()
    }

    @Test
    fun showsStatsLinksAndSignsInThroughTheCallbackLink() {
        launch()
        store.recordQuestion()
        tap("Profile")
        compose.onNodeWithText("Brains followed").assertExists()
        // These are 5 followed brains, the 1 question recorded above, and 0 saved items.
        compose.onNodeWithText("5").assertExists()
        compose.onNodeWithText("1").assertExists()
        compose.onNodeWithText("0").assertExists()
        tap("0 kept for later")
        compose.onNodeWithText("Nothing saved yet").assertExists()
        back()
        tap("Notifications, appearance, account")
        compose.onNodeWithText("Appearance").assertExists()
        back()

        tap("Continue with Apple")
        browse("&error=Access%20denied")
        waitFor("Access denied")
        tap("Dismiss")
        compose.onAllNodesWithText("Access denied").assertCountEquals(0)

        tap("Continue with Google")
        compose.onNodeWithText("Waiting for sign in…").assertExists()
        browse()
        waitFor("Google User")
        compose.onNodeWithText("google.user@example.com").assertExists()
    }
}
