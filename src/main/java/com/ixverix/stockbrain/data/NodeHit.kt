package com.ixverix.stockbrain.data

/** A brain node matched by a search, tagged with the ticker it belongs to. */
data class NodeHit(
    val ticker: String,
    val node: BrainNode,
) {
    /**
     * Joins ticker and node id: "ABC" and "n1" give "ABC-n1".
     */
    val id: String get() = "$ticker-${node.id}"
}
