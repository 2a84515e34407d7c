/*
 * UI test of the compare flow. From the Explore tab it opens the compare screen and picks a second
 * brain from the chip row. It checks that the comparison shows both brains' thesis headlines, then
 * taps one brain's header card and expects that brain's detail screen.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import org.junit.Test

class CompareTest : AppTest() {
    @Test
    fun comparesTwoSelectedBrainsAndAHeaderCardOpensItsBrain() {
        launch()
        tap("Explore")
        // The shelf with "Compare" (index 3) starts under the tab bar: bring it to the top.
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToIndex(3)
        tap("Compare")
        compose.onNodeWithText("First brain").assertExists()
        compose.onAllNodesWithText("META")[1].performClick() // the second row's chip
        settle()
        compose.onNodeWithText("Supporting items").assertExists()
        val list = compose.onAllNodes(hasScrollAction()).onFirst()
        // The headlines are read from the store rather than written into the test, so the test
        // follows the bundled research. The first brain's headline must still exist after
        // scrolling to the second one.
        list.performScrollToNode(hasText(store.brain("META")!!.thesisHeadline))
        compose.onNodeWithText(store.brain("NVDA")!!.thesisHeadline).assertExists()
        // Scrolls back to index 3 so the header cards are reachable before the click.
        list.performScrollToIndex(3)
        compose.onNode(hasText("META") and hasText("Strengthening")).performClick() // its header card
        settle()
        compose.onNodeWithText("Meta Platforms · Interactive Media").assertExists()
    }
}
