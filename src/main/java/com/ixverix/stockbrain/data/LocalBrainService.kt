/*
 * Serves stock brains, a merged activity feed and text search from a fixed in-memory list of
 * StockBrain. allBrains, brain and feed pause briefly before answering, while search answers at
 * once. feed flattens every brain's changes, learning events and new evidence into FeedEvent
 * values sorted newest first. search matches the trimmed query against stock fields and node
 * titles or keywords. The list is never changed after construction, so calls can be made in any
 * order.
 */
package com.ixverix.stockbrain.data

import kotlinx.coroutines.delay

/**
 * A [BrainService] backed by the in-app research corpus.
 *
 * The suspend functions add small delays before answering.
 */
class LocalBrainService(
    private val corpus: List<StockBrain> = ResearchCorpus.brains,
) : BrainService {

    override suspend fun allBrains(): List<StockBrain> {
        delay(180)
        return corpus
    }

    override suspend fun brain(ticker: String): StockBrain {
        delay(120)
        // The ticker must match exactly, including case, and the first match wins if tickers
        // repeat; a ticker not in the list throws BrainNotFoundException.
        return corpus.firstOrNull { it.ticker == ticker } ?: throw BrainNotFoundException(ticker)
    }

    override suspend fun feed(): List<FeedEvent> {
        delay(180)
        return buildFeed(corpus)
    }

    override suspend fun search(query: String): SearchResults {
        val q = query.trim()
        // A blank or whitespace-only query returns SearchResults with its default arguments and
        // never scans the corpus.
        if (q.isEmpty()) return SearchResults()
        val stocks = corpus.filter {
            it.ticker.contains(q, ignoreCase = true) ||
                it.company.contains(q, ignoreCase = true) ||
                it.sector.contains(q, ignoreCase = true)
        }
        // Matching is substring and case-insensitive, so the query "ai" hits a node keyword
        // "retail". A node whose title and several keywords all match still yields a single
        // NodeHit.
        val nodes = corpus.flatMap { brain ->
            brain.nodes
                .filter { node ->
                    node.title.contains(q, ignoreCase = true) ||
                        node.keywords.any { kw -> kw.contains(q, ignoreCase = true) }
                }
                .map { NodeHit(brain.ticker, it) }
        }
        return SearchResults(stocks, nodes)
    }

    companion object {
        /**
         * Builds the feed from across the corpus, newest first, derived from
         * each brain's changes, learning events, and new evidence.
         */
        fun buildFeed(brains: List<StockBrain>): List<FeedEvent> {
            // Each FeedEvent id is "feed-" plus the id of the change, learning event or evidence
            // item it came from.
            val events = buildList {
                brains.forEach { brain ->
                    brain.changes.forEach { change ->
                        add(
                            FeedEvent(
                                id = "feed-${change.id}",
                                ticker = brain.ticker,
                                kind = if (change.kind == ChangeKind.QUESTION_OPENED) {
                                    // Only QUESTION_OPENED maps to QUESTION; every other change
                                    // kind becomes THESIS_CHANGE.
                                    FeedKind.QUESTION
                                } else {
                                    FeedKind.THESIS_CHANGE
                                },
                                title = when (change.kind) {
                                    ChangeKind.QUESTION_OPENED -> "${brain.ticker} opened a new question"
                                    ChangeKind.NEW -> "${brain.ticker} added a new factor"
                                    ChangeKind.STRENGTHENED -> "${brain.ticker} strengthened its view"
                                    ChangeKind.WEAKENED -> "${brain.ticker} weakened a factor"
                                    ChangeKind.RESOLVED -> "${brain.ticker} resolved a question"
                                    ChangeKind.REMOVED -> "${brain.ticker} removed an assumption"
                                },
                                detail = change.detail,
                                epochMillis = change.epochMillis,
                                nodeId = change.nodeId,
                            ),
                        )
                    }
                    // Learning events carry no node, so nodeId is null and title and detail pass
                    // through unchanged.
                    brain.learning.forEach { event ->
                        add(
                            FeedEvent(
                                id = "feed-${event.id}",
                                ticker = brain.ticker,
                                kind = FeedKind.LEARNED,
                                title = event.title,
                                detail = event.detail,
                                epochMillis = event.epochMillis,
                                nodeId = null,
                            ),
                        )
                    }
                    // Evidence not flagged isNew is left out of the feed.
                    brain.evidence.filter { it.isNew }.forEach { item ->
                        add(
                            FeedEvent(
                                id = "feed-${item.id}",
                                ticker = brain.ticker,
                                kind = FeedKind.EVIDENCE,
                                title = "${brain.ticker} added new evidence",
                                detail = item.summary,
                                epochMillis = item.epochMillis,
                                nodeId = item.nodeId,
                            ),
                        )
                    }
                }
            }
            // The sort is stable, so events with equal timestamps keep insertion order: brain
            // order first, then changes, learning events and evidence within each brain.
            return events.sortedByDescending { event -> event.epochMillis }
        }
    }
}
