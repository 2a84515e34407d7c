/*
 * Unit tests for LocalBrainService on two small brains. Search covers tickers, company, sector,
 * node titles and keywords. The feed is built from changes, new evidence and learning events. No
 * Android pieces are involved, since the service is built straight from the test brains.
 */
package com.ixverix.stockbrain

import com.ixverix.stockbrain.data.BrainChange
import com.ixverix.stockbrain.data.ChangeKind
import com.ixverix.stockbrain.data.FeedKind
import com.ixverix.stockbrain.data.Importance
import com.ixverix.stockbrain.data.LearningEvent
import com.ixverix.stockbrain.data.LocalBrainService
import com.ixverix.stockbrain.data.NodeHit
import com.ixverix.stockbrain.data.Stance
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BrainServiceRulesTest {
    private val robot = node("a1", "Robot Demand", Stance.SUPPORTING, Importance.HIGH, "robot", "orders")
    private val kitchen = node("b1", "Kitchens", Stance.SUPPORTING, Importance.HIGH, "robotics")
    /**
     * e-old has hoursAgo 0 but is not new, so it must stay out of the feed even though it would be
     * its newest item.
     */
    private val abc = testBrain(
        "ABC", nodes = listOf(robot),
        evidence = listOf(
            ev("e-new", Stance.SUPPORTING, "a1", "New order.", hoursAgo = 2, isNew = true),
            ev("e-old", Stance.SUPPORTING, "a1", "Old order.", hoursAgo = 0),
        ),
        changes = listOf(
            BrainChange("c-q", ChangeKind.QUESTION_OPENED, "a1", "Robot Demand", "Opened.", 1),
            BrainChange("c-r", ChangeKind.RESOLVED, "a1", "Robot Demand", "Resolved.", 5),
        ),
        learning = listOf(LearningEvent("l1", "Read the 10-Q", "Detail.", 3, "s1")),
    )
    private val xyz = testBrain(
        "XYZ", nodes = listOf(kitchen), company = "Zeta Foods", sector = "Consumer Staples",
        changes = listOf(BrainChange("c-x", ChangeKind.WEAKENED, "b1", "Kitchens", "Weaker.", 4)),
    )
    private val service = LocalBrainService(listOf(abc, xyz))

    @Test
    fun searchMatchesBrainsAndNodesWithOneHitPerNode() = runBlocking {
        // Input of only spaces gives an empty result; the next line shows that surrounding spaces
        // are trimmed and case is ignored.
        assertTrue(service.search("   ").isEmpty)
        assertEquals(listOf("ABC"), service.search(" abc ").brains.map { it.ticker })
        // Company and sector match as well, without regard to case, as STAPLES against Consumer
        // Staples shows.
        assertEquals(listOf("XYZ"), service.search("zeta").brains.map { it.ticker })
        assertEquals(listOf("XYZ"), service.search("STAPLES").brains.map { it.ticker })
        val robots = service.search("Robot")
        assertEquals(listOf("ABC"), robots.brains.map { it.ticker })
        // "Robot Demand" matches by title and two keywords yet is one hit; "robotics" is a keyword hit
        assertEquals(listOf(NodeHit("ABC", robot), NodeHit("XYZ", kitchen)), robots.nodes)
    }

    @Test
    fun feedHasTheKindsNewestFirstAndOnlyNewEvidence() {
        val feed = LocalBrainService.buildFeed(listOf(abc, xyz))
        // Traced order: c-q 1, e-new 2, l1 3, c-x 4, c-r 5, smallest first, which is newest first.
        // e-old is left out as not new, and each id gets a feed- prefix.
        assertEquals(listOf("feed-c-q", "feed-e-new", "feed-l1", "feed-c-x", "feed-c-r"), feed.map { it.id })
        assertEquals(
            listOf(FeedKind.QUESTION, FeedKind.EVIDENCE, FeedKind.LEARNED, FeedKind.THESIS_CHANGE, FeedKind.THESIS_CHANGE),
            feed.map { it.kind },
        )
        // Change and evidence titles name the ticker and the action, while the learning item keeps
        // its own title.
        assertEquals(listOf("ABC opened a new question", "ABC added new evidence", "Read the 10-Q", "XYZ weakened a factor", "ABC resolved a question"),
            feed.map { it.title })
        // The learning item at index 2 has no node, while the evidence item keeps its node a1.
        assertNull(feed[2].nodeId)
        assertEquals("a1", feed[1].nodeId)
    }
}
