/*
 * Launch smoke test: after launch the research is loaded, loading has finished, and all five tab
 * labels are present.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun opensOnHomeWithTheResearchLoadedAndFiveTabs() {
        launch()
        assertTrue(store.state.value.brains.isNotEmpty())
        assertFalse(store.state.value.isLoading)
        for (tab in listOf("Home", "Explore", "Feed", "Watchlist", "Profile")) {
            // useUnmergedTree finds each label inside its tab item even when the item's semantics
            // are merged.
            compose.onNodeWithText(tab, useUnmergedTree = true).assertExists()
        }
    }
}
