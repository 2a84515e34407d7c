/*
 * Unit tests for the rule-based answers of GroundedChatService. They run against a small
 * hand-built StockBrain, not the bundled research. testBrain, node and ev fill every other field
 * with a fixed default, so each test sets only the fields the chat rules read. The class holds one
 * brain with four nodes and six evidence items, and every question goes through answer. The tests
 * fix the order in which question intents are checked, how a named node overrides the intent, the
 * two refusal cases, and how the uncertainty sentence is built from evidence counts.
 */
package com.ixverix.stockbrain

import com.ixverix.stockbrain.data.BrainAnswer
import com.ixverix.stockbrain.data.BrainChange
import com.ixverix.stockbrain.data.BrainNode
import com.ixverix.stockbrain.data.BrainState
import com.ixverix.stockbrain.data.ChangeKind
import com.ixverix.stockbrain.data.EvidenceItem
import com.ixverix.stockbrain.data.GroundedChatService
import com.ixverix.stockbrain.data.Importance
import com.ixverix.stockbrain.data.LearningEvent
import com.ixverix.stockbrain.data.Stance
import com.ixverix.stockbrain.data.StockBrain
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Test data: a brain with only the parts a rule reads. */
fun testBrain(
    ticker: String = "ABC",
    nodes: List<BrainNode> = emptyList(),
    evidence: List<EvidenceItem> = emptyList(),
    changes: List<BrainChange> = emptyList(),
    learning: List<LearningEvent> = emptyList(),
    company: String = "Acme Robotics",
    sector: String = "Industrials",
) = StockBrain(
    ticker, company, company, sector, BrainState.WATCHING, "Thesis.", "Headline.", "Driver", "Risk", 1,
    "FFFFFF", "chip", 1, 1, nodes, evidence, emptyList(), changes, emptyList(), learning,
)

/**
 * Builds a BrainNode whose summary is its title followed by " view.", which is why answers such as
 * "Demand view." appear below. The keywords vararg comes after importance, so a caller that passes
 * keywords by position must also pass importance, as the shared brain does.
 */
fun node(id: String, title: String, stance: Stance, importance: Importance = Importance.HIGH, vararg keywords: String) =
    BrainNode(id, title, stance, importance, "demand", "$title view.", 0, 0, emptyList(), keywords.toList())

/**
 * Builds an EvidenceItem whose detail is its summary followed by " detail". By default the item is
 * 1 hour old, comes from source "s1" and is not new, so e5 and e6 share source s1 with e2.
 */
fun ev(id: String, stance: Stance, nodeId: String, summary: String, hoursAgo: Int = 1, sourceId: String = "s1", isNew: Boolean = false) =
    EvidenceItem(id, stance, summary, "$summary detail", sourceId, nodeId, hoursAgo, isNew)

class ChatRulesTest {
    private val chat = GroundedChatService()
    // Shared fixture. Demand (n1) is a high-importance supporting node with two supporting items.
    // Rivals (n2) is a high contradicting node with two contradicting items. Valuation (n3) is a
    // medium question node with one question and one supporting item. Labour (n4) is a low
    // supporting node with no evidence at all, which drives the refusal test. Only Demand and
    // Rivals carry keywords, and the single change strengthens Demand.
    private val brain = testBrain(
        nodes = listOf(
            node("n1", "Demand", Stance.SUPPORTING, Importance.HIGH, "orders"),
            node("n2", "Rivals", Stance.CONTRADICTING, Importance.HIGH, "competition"),
            node("n3", "Valuation", Stance.QUESTION, Importance.MEDIUM),
            node("n4", "Labour", Stance.SUPPORTING, Importance.LOW),
        ),
        evidence = listOf(
            ev("e1", Stance.SUPPORTING, "n1", "Orders up.", 1, "s2"),
            ev("e2", Stance.SUPPORTING, "n1", "Backlog grows.", 2, "s1"),
            ev("e3", Stance.CONTRADICTING, "n2", "Rival chip ships.", 3, "s2"),
            ev("e4", Stance.CONTRADICTING, "n2", "Rival wins deal.", 4, "s3"),
            ev("e5", Stance.QUESTION, "n3", "Multiple stretched?", 1),
            ev("e6", Stance.SUPPORTING, "n3", "Cash flow covers it.", 2),
        ),
        changes = listOf(BrainChange("c1", ChangeKind.STRENGTHENED, "n1", "Demand", "Orders rose.", 5)),
    )

    /** runTest skips the answer's delay. */
    private fun answer(q: String): BrainAnswer {
        // lateinit lets the result be assigned inside the runTest lambda and returned afterwards.
        // runTest completes the coroutine before it returns, so a is always set by the time it is
        // read.
        lateinit var a: BrainAnswer
        runTest { a = chat.answer(q, brain) }
        return a
    }

    // Each question contains words of two intents, and the asserted answer shows that the earlier
    // intent in the checking order wins. The expected strings are traced from the fixture. The
    // against answer joins the summaries of e3 and e4 on Rivals. The risk answer is e5's summary
    // followed by its detail. The why answer is Demand's summary plus e1, its first and most
    // recent supporting item.
    @Test
    fun intentsAreCheckedInOrderAndTheFirstHitWins() {
        // falsification before against before change
        assertTrue(answer("Could this falsify the bear case, and what changed?").answer.contains("would undercut"))
        // against before change: both contradicting summaries, on the contradicting node
        assertEquals("Rival chip ships. Rival wins deal. These are the stored items that argue against the current view on Rivals.",
            answer("The bear case since the last version").answer)
        // change before risk: the latest change
        assertEquals("Strengthened: Demand. Orders rose.", answer("What changed on the risk?").answer)
        // risk before why: the open question on the question node
        assertEquals("Multiple stretched? Multiple stretched? detail", answer("Why is the risk rising?").answer)
        // why: high-importance supporting node with its top evidence
        assertEquals("Demand view. The clearest stored evidence is: Orders up.", answer("How is it going?").answer)
    }

    // "demand" is not one of Demand's keywords (that is "orders"), so a node title also counts as
    // a match. Once Demand is named, the against intent reports that Demand has no contradicting
    // items instead of falling back to Rivals.
    @Test
    fun namedNodesWinOverTheIntentAndAGeneralQuestionNeedsOne() {
        // keyword match, case-insensitive on the question
        assertEquals("Rivals view.", answer("Tell me about COMPETITION").answer)
        // a named node replaces the against-intent fallback (the contradicting node)
        assertEquals("No contradicting evidence is currently stored against Demand. The brain reads the position as one-sided, which itself lowers confidence.",
            answer("The bear case on demand").answer)
        // "Tell me a joke" matches no node and no intent. The refusal's uncertainty lists three
        // node titles, Demand, Rivals and Valuation, but not Labour, and the answer carries no
        // evidence or source ids.
        val general = answer("Tell me a joke")
        assertTrue(general.isInsufficient)
        assertEquals(BrainAnswer.INSUFFICIENT_TEXT, general.answer)
        assertTrue(general.uncertainty.startsWith("No stored evidence"))
        assertTrue(general.uncertainty.endsWith("such as Demand, Rivals, Valuation."))
        assertTrue(general.supportingEvidenceIds.isEmpty() && general.sourceIds.isEmpty())
    }

    @Test
    fun aMatchedNodeWithoutEvidenceIsTheSecondRefusal() {
        // "labour" matches the Labour title. Because that node has no stored evidence, the answer
        // is a refusal that names the node, not the general refusal above.
        val a = answer("What about labour?")
        assertTrue(a.isInsufficient)
        assertEquals(BrainAnswer.INSUFFICIENT_TEXT, a.answer)
        assertEquals("The brain tracks Labour but has not yet stored evidence against it.", a.uncertainty)
        assertTrue(a.counterEvidenceIds.isEmpty() && a.sourceIds.isEmpty())
    }

    // The counts come from the matched nodes' evidence. "orders" matches Demand: 2 supporting and
    // 0 contradicting gives High confidence. Its source ids come out as s1 then s2, not in
    // evidence order (e1 is from s2).
    @Test
    fun confidenceWordingFollowsTheCounts() {
        val high = answer("orders")
        assertFalse(high.isInsufficient)
        assertEquals("High confidence based on 2 supporting and 0 contradicting items.", high.uncertainty)
        assertEquals(listOf("e1", "e2"), high.supportingEvidenceIds)
        assertEquals(listOf("s1", "s2"), high.sourceIds)
        // Valuation has e6 supporting and e5 as a QUESTION item. Its wording is Medium, the
        // question is counted as open rather than contradicting, and a sentence is added saying
        // the node is unresolved.
        assertEquals("Medium confidence based on 1 supporting and 0 contradicting items. 1 related question remains open. " +
            "Valuation is unresolved in the current brain version.", answer("valuation").uncertainty)
        // Both nodes match, so the counts are 2 and 2, which reads as balanced. The sources are
        // the union of s2, s1, s2 and s3 with duplicates dropped.
        val balanced = answer("orders and competition")
        assertEquals("Low confidence — evidence is balanced based on 2 supporting and 2 contradicting items.", balanced.uncertainty)
        assertEquals(listOf("s1", "s2", "s3"), balanced.sourceIds)
        // 0 supporting against 2 contradicting gives the "outweighs" variant of Low confidence.
        assertEquals("Low confidence — contradicting evidence outweighs supporting based on 0 supporting and 2 contradicting items.",
            answer("competition").uncertainty)
    }
}
