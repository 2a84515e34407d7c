/*
 * Checks deep links both at launch and delivered as new intents to the running activity. A brain
 * link opens that brain's ask screen whatever the ticker's case, and feed and watchlist links
 * select their tab. An unknown link leaves the current screen as it was and leaves no pending link
 * in the store.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertNull
import org.junit.Test

/** Job 18: links at launch and, as new intents, while MainActivity runs. */
class DeepLinkTest : AppTest() {
    /**
     * callActivityOnNewIntent calls onNewIntent on the live activity, as the system does while the
     * activity runs. settle then lets the UI react.
     */
    private fun deliver(link: String) {
        scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent(link)) }
        settle()
    }

    /**
     * A tab counts as shown only when a node with its label is also selected.
     */
    private fun assertTab(label: String) = compose.onNode(hasText(label) and isSelected()).assertExists()

    @Test
    fun linksOpenTheirScreenAtLaunchAndWhileRunningAndUnknownOnesDoNothing() {
        launch("stockbrain://brain/nvda")
        compose.onNodeWithText("Ask NVDA Brain").assertExists()

        // This feed link has one more path segment than the feed link DeepLinkRulesTest expects to
        // be ignored.
        deliver("stockbrain://feed/x/42")
        assertTab("Feed")
        deliver("https://example.com/watchlist")
        assertTab("Watchlist")
        deliver("https://example.com/brain/TSLA")
        compose.onNodeWithText("Ask TSLA Brain").assertExists()

        deliver("stockbrain://nowhere/1")
        compose.onNodeWithText("Ask TSLA Brain").assertExists()
        assertNull(store.pendingDeepLink.value)
    }
}
