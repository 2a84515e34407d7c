/*
 * Launches the app with three links that must not open a screen: a feed link with too few path
 * parts, a brain link with no ticker, and a web link with an unknown path. Each must land on Home
 * with no Explore content shown.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class DeepLinkRulesTest : AppTest() {
    @Test
    fun shortFeedBareBrainAndUnknownLinksStayHome() {
        listOf("stockbrain://feed/x", "stockbrain://brain", "https://example.com/portfolio/NVDA").forEachIndexed { i, link ->
            if (i > 0) scenario.close()
            launch(link)
            compose.onNodeWithText("Your brains").assertExists()
            compose.onAllNodesWithText("All brains").assertCountEquals(0)
        }
    }
}
