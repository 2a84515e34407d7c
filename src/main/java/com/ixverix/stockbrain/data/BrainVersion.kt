/*
 * Serializable record of one past brain state, with its evidence tallies.
 */
package com.ixverix.stockbrain.data

import kotlinx.serialization.Serializable

/** A snapshot in the brain's history. */
@Serializable
data class BrainVersion(
    val id: String,
    val label: String,
    val daysAgo: Int,
    val thesis: String,
    val summary: String,
    val changeIds: List<String>,
    val supporting: Int,
    val contradicting: Int,
    val openQuestions: Int,
) {
    /**
     * Recomputed on every read from the current clock, so daysAgo 2 yields now minus 172,800,000
     * ms.
     */
    val epochMillis: Long get() = System.currentTimeMillis() - daysAgo * 86_400_000L
}
