package com.ixverix.stockbrain.data

/**
 * Stores an absolute timestamp, unlike EvidenceItem, whose time moves with the clock.
 */
data class FeedEvent(
    val id: String,
    val ticker: String,
    val kind: FeedKind,
    val title: String,
    val detail: String,
    /** When the event was recorded (epoch ms). */
    val epochMillis: Long,
    /** The graph node this event relates to, if any. */
    val nodeId: String?,
)
