package com.ixverix.stockbrain.data

import kotlinx.serialization.Serializable

/**
 * An atomic, self-contained record of new information about a holding.
 */
@Serializable
data class EvidenceItem(
    val id: String,
    val stance: Stance,
    val summary: String,
    val detail: String,
    val sourceId: String,
    val nodeId: String,
    /** Relative age in hours. */
    val hoursAgo: Int,
    val isNew: Boolean = false,
) {
    /** Absolute time derived from [hoursAgo], relative to now. */
    val epochMillis: Long
        get() = System.currentTimeMillis() - hoursAgo * 3_600_000L
}
