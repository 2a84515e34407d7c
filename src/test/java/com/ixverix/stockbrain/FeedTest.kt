/*
 * UI tests of the Feed tab. The first test checks that the feed is ordered newest first and that
 * Following equals the full feed limited to followed tickers. It also checks that tapping an event
 * opens its brain and that an empty follow list shows the empty message. The second test gives the
 * activity a store whose first load fails, which shows the stale banner, then checks that Retry
 * loads the research.
 */
package com.ixverix.stockbrain

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.runner.lifecycle.ActivityLifecycleCallback
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.ixverix.stockbrain.data.BrainService
import com.ixverix.stockbrain.data.LocalBrainService
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.StockBrain
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test

class FeedTest : AppTest() {
    @Test
    fun listsEventsNewestFirstNarrowsToFollowingAndOpensABrain() {
        launch()
        tap("Feed")
        val feed = store.state.value.feed
        // Comparing the feed with its own descending sort by epochMillis checks that the store
        // already keeps it newest first.
        assertEquals(feed.sortedByDescending { it.epochMillis }, feed)
        compose.onAllNodesWithText(feed.first().title).onFirst().assertExists()

        tap("Following")
        val followed = store.followedFeed
        // The followed feed must keep the full feed's order; it only drops events whose ticker is
        // not followed.
        assertEquals(feed.filter { it.ticker in store.state.value.followed }, followed)
        compose.onAllNodesWithText(followed.first().title).onFirst().assertExists()
        tap(followed.first().title)
        assertBrainOpen(followed.first().ticker)
        back()

        // Unfollows every brain directly through the store; tapping Following again then shows the
        // empty message.
        store.state.value.followed.forEach(store::unfollow)
        tap("Following")
        compose.onNodeWithText("No activity from your brains").assertExists()
    }

    @Test
    fun failedSyncShowsStaleBannerAndRetryLoads() {
        // The bundled corpus cannot fail, so MainActivity's store is given a service that fails once.
        val local = LocalBrainService()
        // Delegates every BrainService call to the bundled service and overrides only allBrains.
        // It throws an IOException once and then serves the bundled brains, so the first sync
        // fails and Retry succeeds.
        val service = object : BrainService by local {
            var fail = true
            override suspend fun allBrains(): List<StockBrain> {
                if (fail) { fail = false; throw IOException("offline") }
                return local.allBrains()
            }
        }
        // Builds a ResearchStore with the failing service for whatever class is requested. The
        // cast is unchecked because the factory is only asked for ResearchStore below.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResearchStore(ApplicationProvider.getApplicationContext(), service) as T
        }
        // Before onCreate, this callback creates the store through the factory. ViewModelProvider
        // keeps the created instance in the activity's ViewModelStore, so a later request for
        // ResearchStore with the same key returns it.
        val inject = ActivityLifecycleCallback { activity, stage ->
            if (stage == Stage.PRE_ON_CREATE) ViewModelProvider(activity as ComponentActivity, factory)[ResearchStore::class.java]
        }
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(inject)
        // The callback is removed in finally, even if launch throws, so later activities are not
        // given the failing store.
        try { launch() } finally { ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(inject) }

        tap("Feed")
        compose.onNodeWithText("Showing research from the last sync").assertExists()
        // The failed first load leaves the feed empty alongside the stale banner.
        compose.onNodeWithText("No activity yet").assertExists()
        tap("Retry")
        // substring = true also counts the banner text inside a longer string, so no trace of the
        // banner may remain after Retry.
        compose.onAllNodesWithText("Showing research from the last sync", substring = true).assertCountEquals(0)
        compose.onAllNodesWithText(store.state.value.feed.first().title).onFirst().assertExists()
    }
}
