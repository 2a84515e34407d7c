/*
 * Walks an NVDA brain page opened from the home list. Opening it clears its unread mark, and
 * unfollowing changes the button. The thesis, evidence, a change, the factor graph, history and
 * Ask each open and then return.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BrainDetailTest : AppTest() {
    private fun back() {
        compose.onNodeWithContentDescription("Back").performClick()
        settle()
    }

    private fun scrollTo(text: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))
        settle()
    }

    @Test
    fun headerThesisCountersChangesGraphHistoryAndAskAndOpeningMarksRead() {
        launch()
        // Unread before opening and read once tapped, so opening the brain alone clears the mark.
        assertTrue(store.hasUnread("NVDA"))
        tap("NVDA")
        assertFalse(store.hasUnread("NVDA"))
        // The brain starts out followed; tapping Following unfollows it and the button then reads
        // Follow this brain.
        tap("Following")
        compose.onNodeWithText("Follow this brain").assertExists()
        assertFalse(store.isFollowing("NVDA"))
        tap("Read full thesis")
        compose.onNodeWithText("Primary driver").assertExists()
        tap("Contradicting")
        compose.onNodeWithText("Against").assertIsSelected()
        back()
        tap("Data Centre Demand")
        compose.onNodeWithText("Brain change").assertExists()
        back()
        // The graph's first node sits at the top of its orbit: 0.33 of the 340dp box above its centre.
        scrollTo("factors · tap a node")
        val hint = compose.onNodeWithText("factors · tap a node", substring = true).fetchSemanticsNode()
        // Assumes the 340dp graph box ends 12dp below the hint's bottom. Its centre is then 170dp
        // above that edge, and the node a further 0.33 × 340 = 112.2dp up, 282.2dp in all, clicked
        // at mid-width. If the graph layout changes, the click misses and the factor sheet check
        // fails.
        val top = with(hint.layoutInfo.density) { hint.boundsInRoot.bottom + 12.dp.toPx() - (170 + 0.33f * 340).dp.toPx() }
        compose.onRoot().performTouchInput { click(Offset(width / 2f, top)) }
        settle()
        compose.onNodeWithText("NVDA factor").assertExists()
        compose.onNodeWithContentDescription("Close").performClick()
        settle()
        // Each scroll fails if its text is absent, so these also check that the sections are in
        // the list.
        scrollTo("Data centre revenue grew faster than the previous quarter.")
        scrollTo("NVIDIA Q3 10-Q filing")
        scrollTo("Brain history")
        tap("Brain history")
        compose.onNodeWithText("NVDA history").assertExists()
        back()
        tap("Ask NVDA Brain")
        compose.onNodeWithText("Ask NVDA Brain").assertExists()
    }
}
