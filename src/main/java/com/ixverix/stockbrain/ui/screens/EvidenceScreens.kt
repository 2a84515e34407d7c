/*
 * Renders two Compose screens over one ticker's brain in a ResearchStore: an evidence list
 * filtered by stance and optionally scoped to one factor node, and a detail page for a single
 * source. Each screen first reads store.state so that it recomposes when that state changes. It
 * then looks up the brain by ticker and draws nothing if the brain is missing. Evidence rows come
 * from EvidenceCard, which finds its linked node and source in the same brain. The card and the
 * source page both toggle bookmarks by passing a new SavedItem to store.toggleSave, and both pick
 * their icon from store.isSaved.
 */
package com.ixverix.stockbrain.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ixverix.stockbrain.data.EvidenceItem
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.SavedItem
import com.ixverix.stockbrain.data.SavedKind
import com.ixverix.stockbrain.data.Stance
import com.ixverix.stockbrain.ui.components.SectionHeader
import com.ixverix.stockbrain.ui.components.GroupedPanel
import com.ixverix.stockbrain.ui.components.PanelDivider
import com.ixverix.stockbrain.ui.components.StanceTag
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius
import com.ixverix.stockbrain.ui.theme.SBSpace
import com.ixverix.stockbrain.util.RelativeTime
import java.util.UUID

// ---------- Filtered evidence list ----------------------------------------------------

/**
 * All evidence for the active brain, optionally narrowed to one node and one stance filter.
 */
@Composable
fun EvidenceListScreen(
    store: ResearchStore,
    ticker: String,
    nodeId: String?,
    initialStance: String?,
    contentPadding: PaddingValues,
    onOpenSource: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Reading the store's state subscribes this screen, so a sync, follow or bookmark redraws it.
    store.state.collectAsStateWithLifecycle().value
    // With no brain for this ticker the screen emits nothing. The state read above still keeps it
    // subscribed, so it draws once the brain appears.
    val brain = store.brain(ticker) ?: return

    // Index 0 is null and means no stance filter. The order must match the four segment labels
    // below, because the selected label's index picks from this list.
    val stanceTabs: List<Stance?> = listOf(null, Stance.SUPPORTING, Stance.CONTRADICTING, Stance.QUESTION)
    // initialStance is matched against enum names, so "CONTRADICTING" gives index 2. A null or
    // unknown value yields -1, which coerceAtLeast turns into 0 (All). remember has no keys, so a
    // later change to initialStance does not move the selection.
    var stanceIndex by remember {
        mutableIntStateOf(
            stanceTabs.indexOfFirst { it?.name == initialStance }.coerceAtLeast(0),
        )
    }

    // A null or blank nodeId means all of the brain's evidence. Otherwise only what
    // evidenceForNode returns for that node is shown.
    val scopedEvidence = if (!nodeId.isNullOrBlank()) brain.evidenceForNode(nodeId) else brain.evidence
    // stanceIndex stays within 0..3: it starts at no less than 0 and is only ever set to a label
    // index.
    val selectedStance = stanceTabs[stanceIndex]
    // Ascending hoursAgo puts the most recent evidence first. sortedBy is stable, so ties keep
    // their order from the scoped list.
    val filtered = scopedEvidence
        .filter { selectedStance == null || it.stance == selectedStance }
        .sortedBy { it.hoursAgo } // newest first (fewest hours ago)

    // Only the top and bottom of the caller's contentPadding are used, extended by 8dp and 28dp.
    // The horizontal padding is always the gutter.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(SBColor.bg),
        contentPadding = PaddingValues(
            start = SBSpace.gutter,
            top = contentPadding.calculateTopPadding() + 8.dp,
            end = SBSpace.gutter,
            bottom = contentPadding.calculateBottomPadding() + 28.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The header is left out when the list is unscoped or when nodeId names no node in
                // this brain. The stance row still shows in both cases.
                val scopedNode = if (nodeId.isNullOrBlank()) null else brain.node(nodeId)
                if (scopedNode != null) {
                    // The heading names the factor this filtered list is scoped to.
                    SectionHeader(
                        title = scopedNode.title,
                        subtitle = "Evidence stored against this factor",
                    )
                }
                SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                    // Labels match stanceTabs by position: For is SUPPORTING, Against is
                    // CONTRADICTING and Questions is QUESTION. The count of 4 passed to itemShape
                    // must equal the number of labels. A tap only changes stanceIndex, and
                    // filtered is then recomputed on the next composition.
                    listOf("All", "For", "Against", "Questions").forEachIndexed { index, label ->
                        SegmentedButton(
                            selected = stanceIndex == index,
                            onClick = { stanceIndex = index },
                            shape = SegmentedButtonDefaults.itemShape(index, 4),
                            colors = SegmentedButtonDefaults.colors(
                                activeContainerColor = SBColor.elevated,
                                activeContentColor = SBColor.text,
                                activeBorderColor = SBColor.borderStrong,
                                inactiveContainerColor = SBColor.bg,
                                inactiveContentColor = SBColor.secondary,
                                inactiveBorderColor = SBColor.border,
                            ),
                            label = {
                                Text(
                                    text = label,
                                    fontSize = 12.5.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            },
                        )
                    }
                }
            }
        }
        // An empty result can come from the stance filter, the node scope or a brain with no
        // evidence. All three cases show the same message.
        if (filtered.isEmpty()) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        text = "No matching evidence",
                        color = SBColor.text,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = "Try a different stance, or add information via the Science Lab tab.",
                        color = SBColor.tertiary,
                        fontSize = 11.5.sp,
                        lineHeight = 18.sp,
                    )
                }
            }
        } else {
            // Evidence ids serve as LazyColumn keys, so they must be unique within the filtered
            // list or Compose throws. The keys also let rows keep their identity when a filter
            // change reorders the list.
            items(filtered, key = { it.id }) { evidence ->
                EvidenceCard(
                    store = store,
                    ticker = ticker,
                    item = evidence,
                    onOpenSource = { onOpenSource(evidence.sourceId) },
                )
            }
        }
    }
}

/**
 * Draws one evidence item as a panel. A top row holds the stance, the age, an optional NEW marker
 * and a bookmark button. Below it come the summary, the detail, an optional factor chip and an
 * optional source row that calls onOpenSource.
 */
@Composable
internal fun EvidenceCard(
    store: ResearchStore,
    ticker: String,
    item: EvidenceItem,
    onOpenSource: () -> Unit,
) {
    // The brain is looked up again here and may be null. In that case the node and source are null
    // too, so the factor chip and source row are left out while the rest of the card still draws.
    val brain = store.brain(ticker)
    val linkedSource = brain?.source(item.sourceId)
    val linkedNode = brain?.node(item.nodeId)

    // Read during composition, so the icon only updates when the caller recomposes after the
    // store's state changes. Both screens in this file subscribe to that state.
    val saved = store.isSaved(item.id)
    // Grouped-inset card — a stance-tagged evidence row with a quiet NEW marker.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .sbPanel(color = SBColor.panel)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            StanceTag(stance = item.stance)
            Text(
                text = RelativeTime.ago(item.epochMillis),
                color = SBColor.tertiary,
                fontSize = 11.sp,
            )
            if (item.isNew) {
                Text(
                    text = "NEW",
                    color = SBColor.accent,
                    fontSize = 9.5.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.5.sp,
                )
            }
            // Takes up the remaining width so that the bookmark button sits at the end of the row.
            Spacer(Modifier.weight(1f))
            // Each tap builds a new SavedItem with a fresh random id and the current time.
            // referenceId carries the evidence id that isSaved is queried with, and what
            // toggleSave does with the item is up to the store. The subtitle is empty when the
            // item's node is not found.
            IconButton(
                onClick = {
                    store.toggleSave(
                        SavedItem(
                            id = UUID.randomUUID().toString(),
                            kind = SavedKind.EVIDENCE,
                            ticker = ticker,
                            title = item.summary,
                            subtitle = linkedNode?.title.orEmpty(),
                            savedAtMillis = System.currentTimeMillis(),
                            referenceId = item.id,
                        ),
                    )
                },
                modifier = Modifier.size(26.dp),
            ) {
                // The icon, its description and its tint all switch on the same saved flag, so
                // they cannot disagree.
                Icon(
                    imageVector = if (saved) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
                    contentDescription = if (saved) "Remove from saved" else "Save evidence",
                    modifier = Modifier.size(16.dp),
                    tint = if (saved) SBColor.accent else SBColor.tertiary,
                )
            }
        }
        Text(
            text = item.summary,
            color = SBColor.text,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 21.sp,
        )
        Text(
            text = item.detail,
            color = SBColor.secondary,
            fontSize = 13.sp,
            lineHeight = 19.sp,
        )
        // The chip appears only when the evidence's nodeId resolves to a node in the current
        // brain.
        if (linkedNode != null) {
            Text(
                text = "Factor · ${linkedNode.title}",
                color = SBColor.tertiary,
                fontSize = 11.5.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(SBRadius.chip))
                    .background(SBColor.elevated)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            )
        }
        // This row is the card's only route to onOpenSource, and the whole row is clickable, not
        // just the "View source" text. Without a resolvable source there is no way to open it from
        // this card.
        if (linkedSource != null) {
            PanelDivider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onOpenSource)
                    .padding(top = 9.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = linkedSource.icon,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = SBColor.secondary,
                )
                Spacer(Modifier.width(9.dp))
                Text(
                    text = linkedSource.title,
                    modifier = Modifier.weight(1f),
                    color = SBColor.secondary,
                    fontSize = 12.5.sp,
                )
                Text(
                    text = "View source",
                    color = SBColor.accent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

// ---------- Source detail ---------------------------------------------------------------

@Composable
fun SourceDetailScreen(
    store: ResearchStore,
    ticker: String,
    sourceId: String,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
) {
    // Reading the store's state subscribes this screen, so a sync, follow or bookmark redraws it.
    store.state.collectAsStateWithLifecycle().value
    // If either lookup fails, because the ticker or the sourceId is unknown, the screen stays
    // empty.
    val brain = store.brain(ticker) ?: return
    val source = brain.source(sourceId) ?: return
    // Captured during composition because the click handler below needs a Context to start the
    // viewing activity.
    val context = LocalContext.current
    // Kept in the brain's own order; unlike the list screen, this list is not sorted by hoursAgo
    // and has no stance filter.
    val linkedEvidence = brain.evidence.filter { it.sourceId == sourceId }

    val sourceSaved = store.isSaved(source.id)
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(SBColor.bg),
        contentPadding = PaddingValues(
            start = SBSpace.gutter,
            top = contentPadding.calculateTopPadding() + 8.dp,
            end = SBSpace.gutter,
            bottom = contentPadding.calculateBottomPadding() + 28.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        // Header — the document identity.
        item {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .clip(RoundedCornerShape(11.dp))
                            .background(SBColor.elevated),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = source.icon,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = SBColor.secondary,
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        // Capitalises only the first character of kind, so "filing" becomes
                        // "Filing". An empty kind stays empty.
                        Text(
                            text = source.kind.replaceFirstChar { it.uppercase() },
                            color = SBColor.tertiary,
                            fontSize = 10.5.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.6.sp,
                        )
                        Text(
                            text = "${source.publisher} · ${RelativeTime.ago(source.epochMillis)}",
                            color = SBColor.tertiary,
                            fontSize = 11.5.sp,
                        )
                    }
                    // Follows the same save pattern as EvidenceCard, with kind SOURCE and
                    // referenceId set to the source id that sourceSaved was read with.
                    IconButton(
                        onClick = {
                            store.toggleSave(
                                SavedItem(
                                    id = UUID.randomUUID().toString(),
                                    kind = SavedKind.SOURCE,
                                    ticker = ticker,
                                    title = source.title,
                                    subtitle = source.publisher,
                                    savedAtMillis = System.currentTimeMillis(),
                                    referenceId = source.id,
                                ),
                            )
                        },
                    ) {
                        Icon(
                            imageVector = if (sourceSaved) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
                            contentDescription = if (sourceSaved) "Remove from saved" else "Save source",
                            modifier = Modifier.size(18.dp),
                            tint = if (sourceSaved) SBColor.accent else SBColor.tertiary,
                        )
                    }
                }
                Text(
                    text = source.title,
                    color = SBColor.text,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 29.sp,
                )
                Text(
                    text = source.summary,
                    color = SBColor.secondary,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            }
        }

        // Extracted facts.
        item {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                SectionHeader(
                    title = "What the brain extracted",
                )
                GroupedPanel {
                    // A divider goes before every fact except the first, so n facts get n - 1
                    // dividers. With no facts, the panel under the header is empty.
                    source.facts.forEachIndexed { index, fact ->
                        if (index > 0) PanelDivider()
                        Row(
                            modifier = Modifier.padding(14.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The row aligns its children to the top, so the 6dp top padding
                            // lowers the 5dp dot toward the first line of the fact text.
                            Box(
                                modifier = Modifier
                                    .padding(top = 6.dp)
                                    .size(5.dp)
                                    .clip(RoundedCornerShape(3.dp))
                                    .background(SBColor.accent),
                            )
                            Spacer(Modifier.width(11.dp))
                            Text(
                                text = fact,
                                color = SBColor.text,
                                fontSize = 13.5.sp,
                                lineHeight = 19.sp,
                            )
                        }
                    }
                }
            }
        }

        // Evidence this source produced.
        if (linkedEvidence.isNotEmpty()) {
            // This section is added only when the source produced evidence, so its header never
            // appears over an empty panel.
            item {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    SectionHeader(
                        title = "Evidence from this source",
                    )
                    GroupedPanel {
                        linkedEvidence.forEachIndexed { index, item ->
                            if (index > 0) PanelDivider()
                            Column(
                                modifier = Modifier.padding(14.dp),
                                verticalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                // A compact form of EvidenceCard showing only the stance and the
                                // summary, with no bookmark button and no tap action.
                                StanceTag(stance = item.stance)
                                Text(
                                    text = item.summary,
                                    color = SBColor.text,
                                    fontSize = 13.5.sp,
                                    lineHeight = 19.sp,
                                )
                            }
                        }
                    }
                }
            }
        }

        // Open the original, where this source links out.
        item {
            // runCatching drops any exception from parsing the url or starting the activity, for
            // example when no app handles the link, so a failed tap does nothing. The row is
            // always shown, whatever the source's url holds.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .sbPanel(
                        color = SBColor.elevated,
                        shape = SBRadius.tile,
                    )
                    .clickable { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(source.url))) } }
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.OpenInNew,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = SBColor.text,
                )
                Spacer(Modifier.width(9.dp))
                Text(
                    text = "Open original document",
                    color = SBColor.text,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
