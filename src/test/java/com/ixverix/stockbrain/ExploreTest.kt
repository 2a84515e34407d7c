/*
 * Walks the five shelves of the Explore tab. For each shelf it checks the title and the metric
 * line of the shelf's first brain, with every expected metric built from the store's own shelf
 * lists. It then opens Compare, comes back, and opens the top trending brain.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.onNodeWithText
import com.ixverix.stockbrain.util.CountFormat
import org.junit.Test

class ExploreTest : AppTest() {
    @Test
    fun showsTheFiveShelvesWithMetricsAndOpensCompareAndBrains() {
        launch()
        tap("Explore")
        val s = store
        val shelves = listOf(
            "Trending" to "${CountFormat.compact(s.trending.first().followers)} following",
            "Most Active" to "${s.mostActive.first().changes.size} recorded changes",
            "Biggest Thesis Changes" to s.biggestChanges.first().headlineChange,
            "Most Debated" to s.mostDebated.first().let { "${it.supportingCount} for · ${it.contradictingCount} against" },
            "Recently Updated" to "${s.recentlyUpdated.first().openQuestionCount} open questions",
        )
        // Scrolling to each title and then to its metric checks that both can be reached in the
        // outer list, shelf by shelf.
        for ((title, metric) in shelves) {
            scrollTo(title)
            scrollTo(metric)
        }

        scrollTo("Compare")
        tap("Compare")
        compose.onNodeWithText("Compare brains").assertExists()
        // back returns to Explore, where the Trending shelf is brought into view again before its
        // first brain is tapped.
        back()
        scrollTo("Trending")
        val top = s.trending.first().ticker
        tap(top)
        assertBrainOpen(top)
    }
}
