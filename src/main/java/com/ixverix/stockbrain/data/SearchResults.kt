package com.ixverix.stockbrain.data

/** Bundle of matching brains and nodes returned by a search. */
data class SearchResults(
    val brains: List<StockBrain> = emptyList(),
    val nodes: List<NodeHit> = emptyList(),
) {
    /**
     * True only when both lists are empty, as with the defaults.
     */
    val isEmpty: Boolean get() = brains.isEmpty() && nodes.isEmpty()
}
