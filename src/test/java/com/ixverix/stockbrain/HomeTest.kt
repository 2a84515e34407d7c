/*
 * Home screen test, plus the scrollTo, back and assertBrainOpen helpers used by the other AppTest
 * subclasses. The test checks the summary line of followed and unread brains, the search button
 * and both shortcuts. It also checks that opening a brain marks it read and lowers the unread
 * count by one, and that the significant changes and recent learning sections can be reached.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Scrolls the screen's outer list until [text] is composed. */
fun AppTest.scrollTo(text: String) {
    // Takes the first node in the tree that has a scroll-to-node action and scrolls it until a
    // node with the text exists.
    compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
}

/**
 * Presses back through the activity's OnBackPressedDispatcher, the same path the system back
 * button takes, and then lets the UI settle.
 */
fun AppTest.back() {
    scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    settle()
}

/** The brain detail screen of [ticker] is on screen. */
fun AppTest.assertBrainOpen(ticker: String) {
    // "Current thesis" appears only on the detail screen. onFirst allows the ticker to appear more
    // than once.
    compose.onNodeWithText("Current thesis").assertExists()
    compose.onAllNodesWithText(ticker).onFirst().assertExists()
}

class HomeTest : AppTest() {
    @Test
    fun showsFollowedBrainsChangesLearningAndShortcuts() {
        launch()
        assertTrue(store.hasUnread("NVDA"))
        // The unread count is read from the store rather than fixed, so the next assertion and the
        // later one with one fewer follow the bundled research.
        val unread = store.unreadCount
        compose.onNodeWithText("5 followed · $unread with new activity").assertExists()
        compose.onNodeWithContentDescription("Search").performClick()
        settle()
        compose.onNodeWithText("Ticker, company, or an idea", useUnmergedTree = true).assertExists()
        back()
        tap("Open feed")
        compose.onNodeWithText("Everything the brains have done recently").assertExists()
        tap("Home")
        tap("Explore brains")
        compose.onNodeWithText("Every company StockBrain maintains a brain for").assertExists()
        tap("Home")

        // Opening the brain marks it read, which is why hasUnread turns false and the summary line
        // drops by exactly one after back.
        tap("NVDA")
        assertBrainOpen("NVDA")
        assertFalse(store.hasUnread("NVDA"))
        back()
        compose.onNodeWithText("5 followed · ${unread - 1} with new activity").assertExists()
        scrollTo(store.getSignificantChanges().first().title)
        scrollTo("Recent learning")
        scrollTo(store.getRecentLearning().first().title)
    }
}
