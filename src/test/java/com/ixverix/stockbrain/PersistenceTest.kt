/*
 * Changes every kind of state the store persists: follows, a saved item, read marks, the question
 * count, and a mute. It then restarts and checks that each value came back. Finally it relaunches
 * without settling, to show the cached brains are already in the state and loading is not flagged.
 */
package com.ixverix.stockbrain

import androidx.test.core.app.ActivityScenario
import com.ixverix.stockbrain.data.ResearchCorpus
import com.ixverix.stockbrain.data.SavedItem
import com.ixverix.stockbrain.data.SavedKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 19: what the store keeps survives AppTest.restart(). */
class PersistenceTest : AppTest() {
    @Test
    fun followsSavesReadStateQuestionsPreferencesAndCacheSurviveARestart() {
        launch("stockbrain://brain/PLTR") // opening it marks it read
        // One follow goes through the UI and one directly through the store.
        tap("Follow this brain")
        store.toggleFollow("HOOD")
        store.toggleSave(SavedItem("s1", SavedKind.SOURCE, "PLTR", "Title", "Publisher", 1L, "pltr-src"))
        store.recordQuestion()
        store.toggleMute("NVDA")
        val before = store.state.value
        // Read marks are checked to be non-empty first, so the comparison after restart cannot
        // pass on two empty sets.
        assertTrue(before.readEventIds.isNotEmpty())

        restart()
        val after = store.state.value
        // HOOD starts among the default follows, so toggling it unfollows it. PLTR, followed
        // through the UI, is appended after the four remaining defaults, which shows that follow
        // order survives as well as membership.
        assertEquals(listOf("NVDA", "TSLA", "AMD", "META", "PLTR"), after.followed)
        assertEquals(before.saved, after.saved)
        assertEquals(before.readEventIds, after.readEventIds)
        assertEquals(1, after.questionsAsked)
        assertTrue(store.preference("NVDA").muted)

        // The cached research is on screen before the service answers (no settle here).
        scenario.close()
        scenario = ActivityScenario.launch(intent())
        // The brain count must match the bundled corpus straight after launch, which only the
        // restored cache can supply at that point.
        assertEquals(ResearchCorpus.brains.size, store.state.value.brains.size)
        assertFalse(store.state.value.isLoading)
    }
}
