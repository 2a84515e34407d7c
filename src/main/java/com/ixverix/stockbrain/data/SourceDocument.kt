package com.ixverix.stockbrain.data

import androidx.compose.ui.graphics.vector.ImageVector
import kotlinx.serialization.Serializable

/**
 * A source document.
 *
 * [id] is the stable reference, [kind] selects the icon via
 * [BrainIcons.forSourceKind], and [daysAgo] is converted to a timestamp
 * relative to the current time.
 */
@Serializable
data class SourceDocument(
    val id: String,
    val title: String,
    val publisher: String,
    /** Icon key passed to [BrainIcons.forSourceKind]. */
    val kind: String,
    /** How many days ago this source was published. */
    val daysAgo: Int,
    val summary: String,
    val facts: List<String>,
    val affectedNodeIds: List<String>,
    val url: String,
) {
    val icon: ImageVector get() = BrainIcons.forSourceKind(kind)
    /**
     * Recomputed from the clock on every read, so the value drifts and is never stored. Example:
     * daysAgo 2 gives now minus 172,800,000 ms.
     */
    val epochMillis: Long
        get() = System.currentTimeMillis() - daysAgo.toLong() * 24 * 60 * 60 * 1000L
}
