package com.ixverix.stockbrain

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class DeepLinkRulesTest : AppTest() {
    @Test
    fun aBrainLinkUppercasesItsTicker() {
        launch("stockbrain://brain/nvda")
        compose.onNodeWithContentDescription("Back").assertExists()
        compose.onAllNodesWithText("nvda").assertCountEquals(0)
        compose.onAllNodesWithText("Brain unavailable").assertCountEquals(0)
        compose.onAllNodesWithText("NVDA").onFirst().assertExists()
    }

    @Test
    fun shortFeedBareBrainAndUnknownLinksStayHome() {
        listOf("stockbrain://feed/x", "stockbrain://brain", "https://portfolio/NVDA").forEachIndexed { i, link ->
            if (i > 0) scenario.close()
            launch(link)
            compose.onNodeWithText("Your brains").assertExists()
            compose.onAllNodesWithText("All brains").assertCountEquals(0)
        }
    }
}
