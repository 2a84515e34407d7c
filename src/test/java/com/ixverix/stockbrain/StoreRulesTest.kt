/*
 * Unit tests of ResearchStore under Robolectric, run without an activity. They read its state flow
 * and its SharedPreferences file directly. A small Service double either serves fixed brains or
 * fails, so the store's sync can be made to succeed or fail. idle runs the main looper so the
 * store's load completes. The tests cover the toggle rules, the unread rule, what a failed sync
 * keeps, and how stored follows and JSON are restored.
 */
package com.ixverix.stockbrain

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ixverix.stockbrain.data.BrainChange
import com.ixverix.stockbrain.data.BrainService
import com.ixverix.stockbrain.data.ChangeKind
import com.ixverix.stockbrain.data.FeedEvent
import com.ixverix.stockbrain.data.LocalBrainService
import com.ixverix.stockbrain.data.NotificationPreference
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.SavedItem
import com.ixverix.stockbrain.data.SavedKind
import com.ixverix.stockbrain.data.SearchResults
import com.ixverix.stockbrain.data.StockBrain
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The store's own preferences file. The tests read the sync time from it and write raw values
     * into it to test restore.
     */
    private val prefs = app.getSharedPreferences("sb.store", Context.MODE_PRIVATE)

    /** A BrainService test double: serves [brains], or throws when there are none. */
    private class Service(val brains: List<StockBrain>?) : BrainService {
        // A null list acts as an offline service: allBrains throws, and brain and feed fail too
        // because both call allBrains.
        override suspend fun allBrains(): List<StockBrain> = brains ?: throw IllegalStateException("offline")
        override suspend fun brain(ticker: String): StockBrain = allBrains().first { it.ticker == ticker }
        // The feed is built with LocalBrainService's own builder, so events follow the same rules
        // as the bundled data.
        override suspend fun feed(): List<FeedEvent> = LocalBrainService.buildFeed(allBrains())
        override suspend fun search(query: String) = SearchResults()
    }

    /**
     * Runs the main-looper tasks due within the next second of simulated time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Saved items differ only in id and reference, because those are the two keys the toggle and
     * remove rules use.
     */
    private fun saved(id: String, ref: String) = SavedItem(id, SavedKind.EVIDENCE, "NVDA", id, "", 0L, ref)

    @Test
    fun togglesKeepFollowOrderMatchSavesByReferenceRemoveByIdAndMute() {
        // The default follows are NVDA, HOOD, TSLA, AMD and META. Toggling HOOD off and on again
        // moves it to the end, so a re-follow appends rather than returning to its old place.
        val store = ResearchStore(app)
        store.toggleFollow("HOOD")
        store.toggleFollow("HOOD")
        assertEquals(listOf("NVDA", "TSLA", "AMD", "META", "HOOD"), store.state.value.followed)

        store.toggleSave(saved("1", "r1"))
        store.toggleSave(saved("2", "r2"))
        // The newest save comes first.
        assertEquals(listOf("2", "1"), store.state.value.saved.map { it.id })
        store.toggleSave(saved("3", "r2")) // same reference: unsaves
        assertEquals(listOf("1"), store.state.value.saved.map { it.id })
        store.toggleSave(saved("4", "r4"))
        store.removeSaved(saved("1", "r4")) // by id, whatever the reference
        assertEquals(listOf("4"), store.state.value.saved.map { it.id })
        // isSaved looks items up by reference.
        assertTrue(store.isSaved("r4"))

        store.toggleMute("NVDA")
        // Muting gives a preference that differs from the default only in muted. A brain that was
        // never touched returns the default.
        assertEquals(NotificationPreference(muted = true), store.preference("NVDA"))
        assertEquals(NotificationPreference(), store.preference("AMD"))
        store.toggleMute("NVDA")
        assertFalse(store.preference("NVDA").muted)
    }

    /**
     * Traced: DAY's newest change is exactly 24 hours old, which still counts as unread. OLD's
     * only change is 25 hours old. NONE has no changes, and MISSING is not a known brain. markRead
     * then stores every change id of DAY, not only the newest.
     */
    @Test
    fun unreadNeedsAnUnseenNewestChangeAtMost24HoursOld() {
        fun change(id: String, hours: Int) = BrainChange(id, ChangeKind.NEW, "n", "N", "", hours)
        val brains = listOf(
            testBrain("DAY", changes = listOf(change("d-old", 30), change("d-new", 24))),
            testBrain("OLD", changes = listOf(change("o1", 25))),
            testBrain("NONE"),
        )
        val store = ResearchStore(app, Service(brains))
        idle()
        assertTrue(store.hasUnread("DAY"))
        assertFalse(store.hasUnread("OLD"))
        assertFalse(store.hasUnread("NONE"))
        assertFalse(store.hasUnread("MISSING"))
        store.markRead("DAY")
        assertFalse(store.hasUnread("DAY"))
        assertEquals(setOf("d-old", "d-new"), store.state.value.readEventIds)
    }

    @Test
    fun aFailedSyncKeepsTheCacheAndSyncTimeAndMarksStale() {
        // The first store syncs with its default service and records a sync time in the
        // preferences.
        ResearchStore(app)
        idle()
        val synced = prefs.getLong("sb.lastSynced", 0L)
        assertTrue(synced > 0L)

        // The second store's service fails. It must keep the first store's cached brains and feed
        // and the earlier sync time, flag itself stale, and stop loading.
        val store = ResearchStore(app, Service(null))
        idle()
        val state = store.state.value
        assertTrue(state.isStale)
        assertFalse(state.isLoading)
        assertEquals(10, state.brains.size)
        assertTrue(state.feed.isNotEmpty())
        assertEquals(synced, state.lastSyncedMillis)
    }

    @Test
    fun restoreTakesOrderStringThenSetThenDefaultAndSkipsBadJson() {
        // Clears the preferences and writes the given pairs, strings as strings and anything else
        // as a string set. It commits synchronously, then builds a store whose service fails, so
        // the state shows only what was restored.
        fun restored(vararg kv: Pair<String, Any>): ResearchStore {
            val edit = prefs.edit().clear()
            kv.forEach { (k, v) -> if (v is String) edit.putString(k, v) else edit.putStringSet(k, (v as Set<*>).map { "$it" }.toSet()) }
            edit.commit()
            return ResearchStore(app, Service(null))
        }
        // The comma-separated order wins over the set. Without it the set is used, and with
        // neither the five defaults apply in their order.
        assertEquals(listOf("TSLA", "NVDA"), restored("sb.followedOrder" to "TSLA,NVDA", "sb.followed" to setOf("AMD")).state.value.followed)
        assertEquals(listOf("AMD"), restored("sb.followed" to setOf("AMD")).state.value.followed)
        assertEquals(listOf("NVDA", "HOOD", "TSLA", "AMD", "META"), restored().state.value.followed)
        // after unfollowing everything the default is not reapplied
        assertEquals(emptyList<String>(), restored("sb.followedOrder" to "", "sb.followed" to setOf("AMD")).state.value.followed)

        // Malformed saved JSON, a non-JSON preferences value, and an empty object for the cache
        // all restore as empty, while the valid follow order still loads.
        val bad = restored("sb.saved" to "[{", "sb.notificationPrefs" to "nope", "sb.brainCache" to "{}", "sb.followedOrder" to "AMD")
        val state = bad.state.value
        assertEquals(listOf("AMD"), state.followed)
        assertTrue(state.saved.isEmpty() && state.notificationPrefs.isEmpty() && state.brains.isEmpty())
    }
}
