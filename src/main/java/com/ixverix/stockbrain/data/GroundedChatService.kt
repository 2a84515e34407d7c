/*
 * Builds evidence-backed answers about a stock brain by matching keywords. It runs no model.
 * answer lowercases the question, classifies its intent, picks the brain nodes it refers to,
 * gathers their evidence and splits that evidence by stance. compose and uncertainty then build
 * the reply text and the confidence note from those lists. Two early exits return an insufficient
 * answer: one when no node matches, one when the matched nodes have no evidence. The class keeps
 * no state, so calls differ only by the random id each answer gets.
 */
package com.ixverix.stockbrain.data

import java.util.UUID
import kotlinx.coroutines.delay

/**
 * Answers questions by grounding them in the brain's structured nodes and stored evidence.
 */
class GroundedChatService : ChatService {

    /**
     * This always yields four or five prompts. The thesis wording says "weakening" only for
     * BrainState.WEAKENING; every other state reads as "strengthening".
     */
    override fun suggestedQuestions(brain: StockBrain): List<String> = buildList {
        add("Why is the thesis ${if (brain.state == BrainState.WEAKENING) "weakening" else "strengthening"}?")
        add("What could prove you wrong?")
        if (brain.changes.isNotEmpty()) add("What changed most recently?")
        add("Show evidence against the current thesis.")
        add("What is your biggest unresolved risk?")
    }

    override suspend fun answer(question: String, brain: StockBrain): BrainAnswer {
        // Waits a fixed 650 ms before doing any work; the wait suspends the caller rather than
        // blocking its thread.
        delay(650)
        // Lowercasing lets intent phrases and node titles match regardless of case. Node keywords
        // are compared as stored, so only lowercase keywords can ever match.
        val q = question.lowercase()
        val intent = intentFor(q)
        val touched = matchedNodes(q, intent, brain)

        // The suggestion lists up to the first three node titles; if the brain has no nodes,
        // nothing follows "such as".
        if (touched.isEmpty()) {
            return BrainAnswer(
                id = UUID.randomUUID().toString(),
                answer = BrainAnswer.INSUFFICIENT_TEXT,
                supportingEvidenceIds = emptyList(),
                counterEvidenceIds = emptyList(),
                uncertainty = "No stored evidence in this brain maps to the question as asked. Try asking about a factor the brain tracks, such as ${brain.nodes.take(3).joinToString(", ") { it.title }}.",
                sourceIds = emptyList(),
                isInsufficient = true,
            )
        }

        // Under RECENT_CHANGE, two changes on one node yield that node twice, so its evidence is
        // listed and counted twice.
        val evidence = touched.flatMap { brain.evidenceForNode(it.id) }
        if (evidence.isEmpty()) {
            return BrainAnswer(
                id = UUID.randomUUID().toString(),
                answer = BrainAnswer.INSUFFICIENT_TEXT,
                supportingEvidenceIds = emptyList(),
                counterEvidenceIds = emptyList(),
                uncertainty = "The brain tracks ${touched.joinToString(", ") { it.title }} but has not yet stored evidence against it.",
                sourceIds = emptyList(),
                isInsufficient = true,
            )
        }

        // Evidence with any other stance falls into none of the three lists, but its source still
        // reaches sourceIds.
        val supporting = evidence.filter { it.stance == Stance.SUPPORTING }
        val contradicting = evidence.filter { it.stance == Stance.CONTRADICTING }
        val questions = evidence.filter { it.stance == Stance.QUESTION }

        val answerText = compose(intent, brain, touched, supporting, contradicting, questions)
        // Sources are deduplicated and sorted, so the id list stays the same whatever order the
        // nodes came in.
        val sources = evidence.map { it.sourceId }.distinct().sorted()
        val uncertainty = uncertainty(touched, supporting.size, contradicting.size, questions.size)

        return BrainAnswer(
            id = UUID.randomUUID().toString(),
            answer = answerText,
            supportingEvidenceIds = supporting.map { it.id },
            counterEvidenceIds = contradicting.map { it.id },
            uncertainty = uncertainty,
            sourceIds = sources,
            isInsufficient = false,
        )
    }

    private enum class Intent { FALSIFICATION, AGAINST, RECENT_CHANGE, UNRESOLVED, RATIONALE, GENERAL }

    /**
     * Checks run top to bottom and the first hit wins, so "why did this change" is RECENT_CHANGE,
     * not RATIONALE. Phrases also match inside words, so "bearing" triggers AGAINST.
     */
    private fun intentFor(q: String): Intent = when {
        listOf("prove you wrong", "falsif", "disprove").any { it in q } -> Intent.FALSIFICATION
        listOf("against", "bear", "counter").any { it in q } -> Intent.AGAINST
        listOf("changed", "change", "since").any { it in q } -> Intent.RECENT_CHANGE
        listOf("unresolved", "open question", "uncertain", "risk").any { it in q } -> Intent.UNRESOLVED
        listOf("why", "how", "what is driving").any { it in q } -> Intent.RATIONALE
        else -> Intent.GENERAL
    }

    /**
     * A named mention comes first: if a node's lowercased title or any of its keywords appears in
     * the question, that node is returned, and intent matters only when no node is named.
     */
    private fun matchedNodes(q: String, intent: Intent, brain: StockBrain): List<BrainNode> {
        val byName = brain.nodes.filter { n ->
            q.contains(n.title.lowercase()) || n.keywords.any { q.contains(it) }
        }
        if (byName.isNotEmpty()) return byName
        return when (intent) {
            // Picks the contradicting nodes; if there are none, it takes the first two nodes
            // whatever their stance.
            Intent.FALSIFICATION, Intent.AGAINST ->
                brain.nodes.filter { it.stance == Stance.CONTRADICTING }.ifEmpty { brain.nodes.take(2) }
            // Picks open-question nodes first, then high-importance nodes; if both are empty,
            // answer returns the insufficient reply.
            Intent.UNRESOLVED ->
                brain.nodes.filter { it.stance == Stance.QUESTION }.ifEmpty { brain.nodes.filter { it.importance == Importance.HIGH } }
            // Follows up to three recent changes to their nodes and drops any node id that does
            // not resolve.
            Intent.RECENT_CHANGE ->
                brain.recentChanges.take(3).mapNotNull { brain.node(it.nodeId) }
            Intent.RATIONALE ->
                brain.nodes.filter { it.stance == Stance.SUPPORTING && it.importance == Importance.HIGH }
            // A GENERAL question that names no node always ends in the insufficient reply.
            Intent.GENERAL -> emptyList()
        }
    }

    private fun compose(
        intent: Intent,
        brain: StockBrain,
        touched: List<BrainNode>,
        supporting: List<EvidenceItem>,
        contradicting: List<EvidenceItem>,
        questions: List<EvidenceItem>,
    ): String {
        // Names at most two nodes, such as "Margins and Pricing"; a single node gives just its
        // title.
        val name = touched.take(2).joinToString(" and ") { it.title }
        return when (intent) {
            Intent.FALSIFICATION -> {
                val top = contradicting.firstOrNull()
                if (top != null) {
                    "${top.summary} The brain treats $name as the mechanism that would undercut the current thesis, and it is the factor most likely to force a revision."
                } else {
                    "The brain has not stored contradicting evidence strong enough to falsify the thesis. $name is where it is watching for that evidence to appear."
                }
            }
            Intent.AGAINST -> {
                if (contradicting.isEmpty()) {
                    "No contradicting evidence is currently stored against $name. The brain reads the position as one-sided, which itself lowers confidence."
                } else {
                    "${contradicting.take(2).joinToString(" ") { it.summary }} These are the stored items that argue against the current view on $name."
                }
            }
            Intent.UNRESOLVED -> {
                val top = questions.firstOrNull()
                // Uses the first question item's summary and detail, then the first touched node's
                // brainView, then a generic sentence.
                top?.let { "${it.summary} ${it.detail}" }
                    ?: touched.firstOrNull()?.brainView
                    ?: "The brain holds $name as the least-resolved part of the structure."
            }
            Intent.RECENT_CHANGE -> {
                // Reports the first entry in recentChanges even when it concerns a node other than
                // the touched ones.
                val c = brain.recentChanges.firstOrNull()
                if (c != null) "${c.kind.label}: ${c.nodeTitle}. ${c.detail}"
                else "No change has been recorded on $name since the last brain version."
            }
            Intent.RATIONALE, Intent.GENERAL -> {
                val primary = touched.firstOrNull()
                // thesisHeadline is used only when there is no primary node or its brainView is
                // null.
                val summary = primary?.brainView ?: brain.thesisHeadline
                val topEvidence = supporting.firstOrNull()
                if (topEvidence != null) "$summary The clearest stored evidence is: ${topEvidence.summary}"
                else summary
            }
        }
    }

    private fun uncertainty(touched: List<BrainNode>, supporting: Int, contradicting: Int, openQuestions: Int): String {
        val confidence = when {
            // With 2 supporting and 0 contradicting items this gives High. With 1 and 0 it gives
            // Medium, because High needs at least two. With 0 and 0 it gives the balanced Low.
            contradicting == 0 && supporting >= 2 -> "High confidence"
            supporting > contradicting -> "Medium confidence"
            supporting == contradicting -> "Low confidence — evidence is balanced"
            else -> "Low confidence — contradicting evidence outweighs supporting"
        }
        val parts = mutableListOf("$confidence based on $supporting supporting and $contradicting contradicting items.")
        // Pluralizes both the noun and the verb: 1 gives "1 related question remains open", 3
        // gives "3 related questions remain open".
        if (openQuestions > 0) parts.add("$openQuestions related question${if (openQuestions == 1) "" else "s"} remain${if (openQuestions == 1) "s" else ""} open.")
        // Adds a note for the first touched node whose own stance is QUESTION, whatever the
        // evidence counts are.
        touched.firstOrNull { it.stance == Stance.QUESTION }?.let {
            parts.add("${it.title} is unresolved in the current brain version.")
        }
        return parts.joinToString(" ")
    }
}
