/*
 * Drives the search screen. With an empty query it suggests Trending. A company name finds its
 * brain and a factor word finds a factor. A nonsense query shows the no-match line. The first
 * clickable node then closes search back to Home.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Test

class SearchTest : AppTest() {
    private fun type(query: String) {
        // performTextReplacement replaces the whole field, so each query starts without the
        // previous one.
        compose.onNode(hasSetTextAction()).performTextReplacement(query)
        settle()
    }

    @Test
    fun findsBrainsAndFactorsSuggestsTrendingShowsNoMatchAndCloses() {
        launch()
        compose.onNodeWithContentDescription("Search").performClick()
        settle()
        compose.onNodeWithText("Trending").assertExists()
        type("robinhood")
        compose.onNodeWithText("Brains").assertExists()
        // useUnmergedTree searches the semantics before merging, where the ticker text can be
        // matched as its own node.
        compose.onNodeWithText("HOOD", useUnmergedTree = true).assertExists()
        type("asic")
        compose.onNodeWithText("Factors and concepts").assertExists()
        compose.onAllNodesWithText("Competition", useUnmergedTree = true).onFirst().assertExists()
        type("zzqx")
        compose.onNodeWithText("No research matches “zzqx”").assertExists()
        // Clicks the first clickable node on the screen, after which the app title must be showing
        // again.
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        settle()
        compose.onNodeWithText("StockBrain").assertExists()
    }
}
