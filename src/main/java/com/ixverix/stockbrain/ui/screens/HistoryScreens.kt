/*
 * Renders three read-only research screens for one ticker: a change detail, a revision log and a
 * single revision, all built from the brain that ResearchStore returns for that ticker. Each
 * screen looks up its data at the start of composition and returns before drawing anything if the
 * ticker, change or version is not found. Each then lays out its content in a LazyColumn that adds
 * the host's top and bottom insets to its own gutter. Navigation goes out through the
 * onOpenEvidence and onOpenVersion callbacks. The only write back to the store is the bookmark
 * toggle on the change detail, and only that screen collects store.state.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.SavedItem
import com.ixverix.stockbrain.data.SavedKind
import com.ixverix.stockbrain.ui.components.ChangeKindBadge
import com.ixverix.stockbrain.ui.components.ChangeLine
import com.ixverix.stockbrain.ui.components.CounterTile
import com.ixverix.stockbrain.ui.components.GroupedPanel
import com.ixverix.stockbrain.ui.components.PanelDivider
import com.ixverix.stockbrain.ui.components.SectionHeader
import com.ixverix.stockbrain.ui.components.StanceTag
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius
import com.ixverix.stockbrain.ui.theme.SBSpace
import com.ixverix.stockbrain.util.RelativeTime

import java.util.UUID

/** Drill-down for a single change: its detail and a link to the evidence behind it. */
@Composable
fun ChangeDetailScreen(
    store: ResearchStore,
    ticker: String,
    changeId: String,
    contentPadding: PaddingValues,
    onOpenEvidence: (nodeId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Reading the store's state subscribes this screen, so a sync, follow or bookmark redraws it.
    store.state.collectAsStateWithLifecycle().value
    // With no brain for the ticker, the composable emits nothing at all. The screen stays blank
    // rather than showing an error.
    val brain = store.brain(ticker) ?: return
    // An unknown changeId also ends composition early, with the same blank result.
    val change = brain.change(changeId) ?: return
    // The node may be missing even when the change exists. In that case the context panel below is
    // simply left out.
    val node = brain.node(change.nodeId)
    // Evidence is looked up by the node the change touched, not by the change id. The list
    // therefore holds whatever the brain links to that node.
    val linkedEvidence = brain.evidenceForNode(change.nodeId)
    // Saved state is checked by change.id, the same value passed as referenceId when the bookmark
    // is toggled. Icon, tint and description all follow this one flag.
    val saved = store.isSaved(change.id)

    // Only the top and bottom of the incoming padding are used; start and end are replaced by the
    // gutter. For example, a 64dp top inset becomes 72dp of top padding here.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(SBColor.bg),
        contentPadding = PaddingValues(
            start = SBSpace.gutter,
            end = SBSpace.gutter,
            top = contentPadding.calculateTopPadding() + 8.dp,
            bottom = contentPadding.calculateBottomPadding() + 28.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        // The header is one lazy item: kind badge and label, ticker with relative time, the
        // bookmark button, then the node title and change detail.
        item {
            Column(verticalArrangement = Arrangement.spacedBy(11.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ChangeKindBadge(change.kind)
                    Spacer(Modifier.width(10.dp))
                    // weight(1f) makes this column take the remaining width, which pushes the
                    // bookmark button to the row's end.
                    Column(Modifier.weight(1f)) {
                        Text(
                            change.kind.label,
                            color = change.kind.tint,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.5.sp,
                        )
                        // Relative time is computed during composition, so it changes only when
                        // the screen recomposes.
                        Text(
                            "${brain.ticker} · ${RelativeTime.ago(change.epochMillis)}",
                            color = SBColor.tertiary,
                            fontSize = 11.5.sp,
                        )
                    }
                    // A new SavedItem, with a new UUID and the current time, is built on each tap.
                    // Only referenceId and the change-derived fields stay the same between taps.
                    IconButton(onClick = {
                        store.toggleSave(
                            SavedItem(
                                id = UUID.randomUUID().toString(),
                                kind = SavedKind.CHANGE,
                                ticker = ticker,
                                title = "${change.kind.label}: ${change.nodeTitle}",
                                subtitle = change.detail,
                                savedAtMillis = System.currentTimeMillis(),
                                referenceId = change.id,
                            ),
                        )
                    }) {
                        // The icon reflects the saved value read at composition. After toggleSave
                        // it updates only once the store state changes and triggers a
                        // recomposition.
                        Icon(
                            if (saved) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
                            contentDescription = if (saved) "Remove from saved" else "Save change",
                            modifier = Modifier.size(18.dp),
                            tint = if (saved) SBColor.accent else SBColor.tertiary,
                        )
                    }
                }
                Text(
                    change.nodeTitle,
                    color = SBColor.text,
                    fontSize = 23.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 29.sp,
                )
                Text(
                    change.detail,
                    color = SBColor.secondary,
                    fontSize = 14.5.sp,
                    lineHeight = 21.sp,
                )
            }
        }
        // What the node now says, so the change has context
        if (node != null) {
            // The panel shows node.brainView as the node holds it at the moment of drawing.
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .sbPanel(SBColor.panel)
                        .padding(15.dp),
                    verticalArrangement = Arrangement.spacedBy(7.dp),
                ) {
                    Text(
                        "Brain view after this change",
                        color = SBColor.tertiary,
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.6.sp,
                    )
                    Text(
                        node.brainView,
                        color = SBColor.text,
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                    )
                }
            }
        }
        // The whole evidence section, header included, is left out when the node has no linked
        // evidence.
        if (linkedEvidence.isNotEmpty()) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    SectionHeader(
                        title = "Evidence behind it",
                        actionLabel = "All",
                        onAction = { onOpenEvidence(change.nodeId) },
                    )
                    GroupedPanel {
                        // At most four items are listed, with a divider between each pair; seven
                        // items give four rows and three dividers. Every row and the All action
                        // call onOpenEvidence with the same nodeId, so a row opens the node's
                        // evidence rather than one entry.
                        linkedEvidence.take(4).forEachIndexed { i, ev ->
                            if (i > 0) PanelDivider()
                            Column(
                                Modifier
                                    .fillMaxWidth()
                                    .clickable { onOpenEvidence(change.nodeId) }
                                    .padding(14.dp),
                                verticalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                // The stance tag sits above the summary for each listed item.
                                StanceTag(ev.stance)
                                Text(
                                    ev.summary,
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
    }
}

/**
 * Revision log — every version of the thesis, newest first, with a vertical
 * connector between the entries.
 */
@Composable
fun VersionHistoryScreen(
    store: ResearchStore,
    ticker: String,
    contentPadding: PaddingValues,
    onOpenVersion: (versionId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An unknown ticker renders nothing, just as in the change detail screen.
    val brain = store.brain(ticker) ?: return

    // Spacing between items is zero. The gaps come from the intro text's 16dp bottom padding and
    // each card's 14dp bottom padding.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(SBColor.bg),
        contentPadding = PaddingValues(
            start = SBSpace.gutter,
            end = SBSpace.gutter,
            top = contentPadding.calculateTopPadding() + 8.dp,
            bottom = contentPadding.calculateBottomPadding() + 28.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        // The intro text names the ticker and scrolls away with the list.
        item {
            Text(
                "Every revision of the ${brain.ticker} thesis, newest first. Earlier conclusions are kept so changes can be attributed rather than silently overwritten.",
                color = SBColor.tertiary,
                fontSize = 12.5.sp,
                lineHeight = 18.sp,
                modifier = Modifier.padding(bottom = 16.dp),
            )
        }
        // Items are added one per version inside the LazyColumn scope and keyed by version.id.
        // Compose rejects duplicate keys in a lazy list, so every version id must be unique.
        brain.versions.forEachIndexed { index, version ->
            item(key = version.id) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    // Connector rail
                    Column(
                        Modifier.width(26.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The dot at index 0 is accented, on the assumption that the list is
                        // stored newest first.
                        Box(
                            modifier = Modifier
                                .padding(top = 18.dp)
                                .size(9.dp)
                                .clip(CircleShape)
                                .background(
                                    if (index == 0) SBColor.accent else SBColor.borderStrong,
                                ),
                        )
                        // A connector is drawn under every dot except the last one. With three
                        // versions, indexes 0 and 1 get a line and index 2 does not. The line is a
                        // fixed 120dp, whatever the height of the card.
                        if (index < brain.versions.lastIndex) {
                            Box(
                                Modifier
                                    .width(1.dp)
                                    .height(120.dp)
                                    .background(SBColor.border),
                            )
                        }
                    }
                    // The fixed 26dp rail plus this 10dp gap indents every card by the same
                    // amount.
                    Spacer(Modifier.width(10.dp))
                    // Modifier order matters here. The 14dp bottom padding comes before sbPanel,
                    // so the gap falls outside the panel and outside the click area. clickable is
                    // applied after sbPanel, so taps cover the panel including its 15dp inner
                    // padding.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(bottom = 14.dp)
                            .sbPanel(SBColor.panel)
                            .clickable { onOpenVersion(version.id) }
                            .padding(15.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                version.label,
                                color = SBColor.text,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 0.4.sp,
                            )
                            Spacer(Modifier.width(8.dp))
                            // Only the first entry gets the CURRENT chip. Clipping and background
                            // come before padding, so the fill covers the chip's padding.
                            if (index == 0) {
                                Text(
                                    "CURRENT",
                                    color = SBColor.accent,
                                    fontSize = 9.5.sp,
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 0.6.sp,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(SBRadius.chip))
                                        .background(SBColor.accentSoft)
                                        .padding(horizontal = 6.dp, vertical = 2.dp),
                                )
                            }
                            // The weighted spacer pushes the relative time to the right edge of
                            // the row.
                            Spacer(Modifier.weight(1f))
                            Text(
                                RelativeTime.ago(version.epochMillis),
                                color = SBColor.tertiary,
                                fontSize = 11.sp,
                            )
                        }
                        Text(
                            version.summary,
                            color = SBColor.text,
                            fontSize = 14.sp,
                            lineHeight = 20.sp,
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The counts are shown exactly as stored; for example, supporting = 3
                            // reads "3 for".
                            Text(
                                "${version.supporting} for",
                                color = SBColor.supporting,
                                fontSize = 11.5.sp,
                            )
                            Text(
                                "${version.contradicting} against",
                                color = SBColor.contradicting,
                                fontSize = 11.5.sp,
                            )
                            Text(
                                "${version.openQuestions} open",
                                color = SBColor.question,
                                fontSize = 11.5.sp,
                            )
                            // The spacer pushes the arrow to the right. The arrow has no content
                            // description because the whole card is the click target.
                            Spacer(Modifier.weight(1f))
                            Icon(
                                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                contentDescription = null,
                                tint = SBColor.tertiary,
                                modifier = Modifier.size(15.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}

/** A revision in full — the thesis as it stood, the one before it, and what moved. */
@Composable
fun VersionDetailScreen(
    store: ResearchStore,
    ticker: String,
    versionId: String,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
) {
    // An unknown ticker renders nothing.
    val brain = store.brain(ticker) ?: return
    // indexOfFirst gives -1 when no version matches, and the next line turns that into an early
    // return.
    val idx = brain.versions.indexOfFirst { it.id == versionId }
    if (idx < 0) return
    val version = brain.versions[idx]
    // History is stored newest-first, so the version BEFORE this one is the next index.
    val previous = brain.versions.getOrNull(idx + 1)
    // Ids that the brain cannot resolve are dropped, and the order of the rest is kept. For
    // example, [a, b, c] with b missing gives [a, c].
    val changes = version.changeIds.mapNotNull { brain.change(it) }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(SBColor.bg),
        contentPadding = PaddingValues(
            start = SBSpace.gutter,
            end = SBSpace.gutter,
            top = contentPadding.calculateTopPadding() + 8.dp,
            bottom = contentPadding.calculateBottomPadding() + 28.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        // The selected version's thesis is tinted with the accent color. The previous thesis below
        // uses the tertiary color.
        item { ThesisPanel("Thesis at ${version.label}", version.thesis, SBColor.accent) }
        // For the oldest version, getOrNull(idx + 1) reads past the end and returns null, so this
        // panel is left out. With three versions and idx 2, the lookup at index 3 is null.
        if (previous != null) {
            item {
                ThesisPanel(
                    "Previously at ${previous.label}",
                    previous.thesis,
                    SBColor.tertiary,
                )
            }
        }
        // If none of the change ids resolve, the section is omitted along with its header.
        if (changes.isNotEmpty()) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    SectionHeader(title = "What moved in this version")
                    GroupedPanel {
                        changes.forEachIndexed { i, c ->
                            if (i > 0) PanelDivider()
                            // Dividers go only between lines, so n changes get n − 1 dividers.
                            ChangeLine(c)
                        }
                    }
                }
            }
        }
        // Each tile gets weight(1f), so the three share the row's width in equal thirds.
        item {
            Row(
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.Top,
            ) {
                CounterTile(
                    "${version.supporting}",
                    "Supporting",
                    SBColor.supporting,
                    Modifier.weight(1f),
                )
                CounterTile(
                    "${version.contradicting}",
                    "Contradicting",
                    SBColor.contradicting,
                    Modifier.weight(1f),
                )
                CounterTile(
                    "${version.openQuestions}",
                    "Open questions",
                    SBColor.question,
                    Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Draws a titled thesis block whose caption color comes from the caller, so the current and
 * previous theses can be told apart. Its padding and panel style match the brain-view panel in the
 * change detail screen.
 */
@Composable
private fun ThesisPanel(
    title: String,
    body: String,
    tint: Color,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .sbPanel(SBColor.panel)
            .padding(15.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            title,
            color = tint,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.6.sp,
        )
        Text(
            body,
            color = SBColor.text,
            fontSize = 14.5.sp,
            lineHeight = 21.sp,
        )
    }
}
