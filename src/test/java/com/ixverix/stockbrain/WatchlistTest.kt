/*
 * Drives the watchlist screen through Compose UI actions and checks each step against the store
 * that AppTest exposes, so screen and store must agree. The single test mutes and unmutes the
 * first row, removes it, opens a brain with unread activity to clear that flag, then unfollows
 * everything to reach the empty-watchlist message.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WatchlistTest : AppTest() {
    /**
     * Always opens the menu of whichever row is first at the time of the call, so the row it acts
     * on changes once a row is removed.
     */
    private fun menu(item: String) {
        compose.onAllNodesWithContentDescription("Row menu").onFirst().performClick()
        settle()
        tap(item)
    }

    @Test
    fun mutesRemovesMarksReadAndEmptiesTheWatchlist() {
        launch()
        tap("Watchlist")
        compose.onNodeWithText("5 followed · ${store.unreadCount} with new activity").assertExists()

        // NVDA must head the five followed entries: removing the first row leaves exactly HOOD,
        // TSLA, AMD, META.
        menu("Mute notifications")
        assertTrue(store.preference("NVDA").muted)
        compose.onNodeWithContentDescription("Muted").assertExists()
        menu("Unmute notifications")
        assertFalse(store.preference("NVDA").muted)
        compose.onAllNodesWithContentDescription("Muted").assertCountEquals(0)
        menu("Remove from watchlist")
        assertEquals(listOf("HOOD", "TSLA", "AMD", "META"), store.state.value.followed)

        // first throws if no remaining brain has unread activity, so the seeded data must keep at
        // least one besides NVDA.
        val unread = store.state.value.followed.first { store.hasUnread(it) }
        tap(unread)
        assertBrainOpen(unread)
        assertFalse(store.hasUnread(unread))
        back()

        // Unfollows through the store rather than the row menus, and checks for the empty text
        // only after settle.
        store.state.value.followed.forEach(store::unfollow)
        settle()
        compose.onNodeWithText("You're not following any brains").assertExists()
    }
}
