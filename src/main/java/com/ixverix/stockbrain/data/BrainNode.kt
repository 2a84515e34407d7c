/*
 * Holds one serializable node of a stock brain: its stance, importance, supporting and
 * contradicting counts, source ids, keywords and an icon key that is resolved to an icon when
 * read.
 */
package com.ixverix.stockbrain.data

import androidx.compose.ui.graphics.vector.ImageVector
import kotlinx.serialization.Serializable

@Serializable
data class BrainNode(
    val id: String,
    val title: String,
    val stance: Stance,
    val importance: Importance,
    val iconKey: String,
    val brainView: String,
    val supportingCount: Int,
    val contradictingCount: Int,
    val sourceIds: List<String>,
    val keywords: List<String>,
) {
    /**
     * A getter with no backing field, so kotlinx.serialization leaves it out and only iconKey is
     * stored; the lookup runs again on every read.
     */
    val icon: ImageVector get() = BrainIcons.forKey(iconKey)
}
