/*
 * Saves one item of each SavedKind, for four brains, through the store. It then checks that
 * Profile's saved list shows them newest first. It also checks that removing the first item drops
 * it from both the screen and the store, and that View on the new first item opens its brain.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixverix.stockbrain.data.SavedItem
import com.ixverix.stockbrain.data.SavedKind
import org.junit.Assert.assertEquals
import org.junit.Test

class SavedItemsTest : AppTest() {
    @Test
    fun listsEverySavedKindViewOpensItsBrainAndRemoveDeletes() {
        launch()
        val store = store
        // The saves run inside onActivity, on the main thread.
        scenario.onActivity {
            listOf(SavedKind.EVIDENCE to "NVDA", SavedKind.SOURCE to "AMD", SavedKind.CHANGE to "META", SavedKind.ANSWER to "TSLA")
                .forEach { (kind, ticker) -> store.toggleSave(SavedItem("id-$ticker", kind, ticker, "Title $ticker", "Sub $ticker", 0L, "ref-$ticker")) }
        }
        tap("Profile")
        tap("4 kept for later")
        // Each header is ticker then kind, newest save first, so the last item saved heads the
        // list.
        for (header in listOf("TSLA ANSWER", "META CHANGE", "AMD SOURCE", "NVDA EVIDENCE")) {
            compose.onNodeWithText(header).assertExists()
        }
        // The first remove button belongs to the newest item, so removing it leaves the other
        // three in newest-first order.
        compose.onAllNodesWithContentDescription("Remove from saved").onFirst().performClick()
        settle()
        compose.onNodeWithText("TSLA ANSWER").assertDoesNotExist()
        assertEquals(listOf("META", "AMD", "NVDA"), store.state.value.saved.map { it.ticker })
        // The new first View opens the brain of the META save.
        compose.onAllNodesWithText("View").onFirst().performClick()
        settle()
        compose.onNodeWithText("Meta Platforms · Interactive Media").assertExists()
    }
}
