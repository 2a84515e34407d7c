/*
 * Opens one brain's factor sheet from the list view and checks its importance and count. It then
 * leaves the sheet by each route: View evidence, Ask about this, a source row, and Close. The
 * sheet is reopened each time, because every route except Close navigates away.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Test

class NodeSheetTest : AppTest() {
    private fun openSheet() {
        // The List toggle may start out of view, so the only scrollable node is scrolled to it
        // first. onNode fails if more than one node has a scroll action.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("List"))
        tap("List")
        tap("AI Demand")
        compose.onNodeWithText("NVDA factor").assertExists()
    }

    /**
     * As a member function, this takes precedence over the AppTest.back extension inside this
     * class. It presses the screen's own Back button instead of the system back dispatcher.
     */
    private fun back() {
        compose.onNodeWithContentDescription("Back").performClick()
        settle()
    }

    @Test
    fun showsTheFactorAndOpensEvidenceAskAndSourceAndCloses() {
        launch()
        tap("NVDA")
        openSheet()
        compose.onNodeWithText("High importance").assertExists()
        compose.onNodeWithText("3").assertExists()
        tap("View evidence")
        compose.onNodeWithText("Evidence stored against this factor").assertExists()
        back()
        openSheet()
        tap("Ask about this")
        compose.onNodeWithText("What does the evidence say about AI Demand?").assertExists()
        back()
        openSheet()
        // The source title matches more than one node, so onLast chooses the last match.
        compose.onAllNodesWithText("NVIDIA Q3 10-Q filing").onLast().performClick()
        settle()
        compose.onNodeWithText("Source").assertExists()
        back()
        openSheet()
        compose.onNodeWithContentDescription("Close").performClick()
        settle()
        // After Close, the sheet's heading is gone from the semantics tree.
        compose.onNodeWithText("NVDA factor").assertDoesNotExist()
    }
}
