/*
 * Holds one stock's serializable brain snapshot and derives display values from it: color and icon
 * from stored keys, evidence tallies by stance, and id lookups. Lookups scan their list and return
 * the first match, so a duplicate id resolves to the earliest entry. Ages are stored as hours ago
 * and turned into times against the clock on each read.
 */
package com.ixverix.stockbrain.data

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.ixverix.stockbrain.ui.theme.colorFromHex
import kotlinx.serialization.Serializable

@Serializable
data class StockBrain(
    val ticker: String,
    val company: String,
    val shortName: String,
    val sector: String,
    val state: BrainState,
    val thesis: String,
    val thesisHeadline: String,
    val primaryDriver: String,
    val biggestRisk: String,
    val lastLearnedHoursAgo: Int,
    val tintHex: String,
    val glyphKey: String,
    val debateScore: Int,
    val followers: Int,
    val nodes: List<BrainNode>,
    val evidence: List<EvidenceItem>,
    val sources: List<SourceDocument>,
    val changes: List<BrainChange>,
    val versions: List<BrainVersion>,
    val learning: List<LearningEvent>
) {
    val tint: Color get() = colorFromHex(tintHex)
    val glyph: ImageVector get() = BrainIcons.forKey(glyphKey)

    /**
     * Recomputed on every read, so the value moves with the clock; e.g. 3 hours gives now minus
     * 10,800,000 ms. The Long literal keeps the multiplication out of Int range.
     */
    val lastLearnedMillis: Long get() = System.currentTimeMillis() - lastLearnedHoursAgo * 3_600_000L

    val supportingCount: Int get() = evidence.count { it.stance == Stance.SUPPORTING }
    val contradictingCount: Int get() = evidence.count { it.stance == Stance.CONTRADICTING }
    /**
     * Questions are counted across both nodes and evidence, so one of each adds two.
     */
    val openQuestionCount: Int get() = nodes.count { it.stance == Stance.QUESTION } +
            evidence.count { it.stance == Stance.QUESTION }
    val newEvidenceCount: Int get() = evidence.count { it.isNew }

    /**
     * Null when there are no versions; otherwise the list's first entry.
     */
    val latestVersion: BrainVersion? get() = versions.firstOrNull()
    /**
     * Ascending hoursAgo puts the most recent change first.
     */
    val recentChanges: List<BrainChange> get() = changes.sortedBy { it.hoursAgo }

    fun node(id: String): BrainNode? = nodes.firstOrNull { it.id == id }
    fun source(id: String): SourceDocument? = sources.firstOrNull { it.id == id }
    fun evidenceForNode(nodeId: String): List<EvidenceItem> =
        evidence.filter { it.nodeId == nodeId }.sortedBy { it.hoursAgo }
    fun change(id: String): BrainChange? = changes.firstOrNull { it.id == id }
    fun evidenceItem(id: String): EvidenceItem? = evidence.firstOrNull { it.id == id }

    /**
     * Falls back to fixed text when the change list is empty.
     */
    val headlineChange: String
        get() = recentChanges.firstOrNull()?.let { "${it.kind.label}: ${it.nodeTitle}" } ?: "No major change"
}
