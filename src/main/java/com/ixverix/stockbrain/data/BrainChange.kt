package com.ixverix.stockbrain.data

import kotlinx.serialization.Serializable

/**
 * epochMillis is recomputed on every read; hoursAgo 2 gives now minus 7,200,000 ms.
 */
@Serializable
data class BrainChange(
    val id: String,
    val kind: ChangeKind,
    val nodeId: String,
    val nodeTitle: String,
    val detail: String,
    val hoursAgo: Int,
) {
    /** Wall-clock moment the change occurred, derived from `hoursAgo` relative to now. */
    val epochMillis: Long get() = System.currentTimeMillis() - hoursAgo * 3_600_000L
}
