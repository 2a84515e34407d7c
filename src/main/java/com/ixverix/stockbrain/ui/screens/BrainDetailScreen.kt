/*
 * Renders the detail page for one ticker's research brain from a ResearchStore, or an empty state
 * when the store has no brain for that ticker. BrainDetailScreen subscribes to the store's state,
 * looks up the brain, and builds a scrolling column of sections: header, thesis, counters, recent
 * change, structure, evidence, sources and history. An Ask button floats over the bottom of that
 * column. Taps leave the screen only through the navigation callbacks; the follow button is the
 * one action that writes back to the store. BrainHeader and LabelledLine are private pieces drawn
 * inside that column, and the thesis expansion and structure tab live as local remembered state.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.animation.animateContentSize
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ixverix.stockbrain.data.BrainNode
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.components.CounterTile
import com.ixverix.stockbrain.ui.components.EmptyState
import com.ixverix.stockbrain.ui.components.BrainMark
import com.ixverix.stockbrain.ui.components.GroupedPanel
import com.ixverix.stockbrain.ui.components.PanelDivider
import com.ixverix.stockbrain.ui.components.SectionHeader
import com.ixverix.stockbrain.ui.components.StanceTag
import com.ixverix.stockbrain.ui.components.StatePill
import com.ixverix.stockbrain.ui.components.WhatChangedCard
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius
import com.ixverix.stockbrain.ui.theme.SBSpace
import com.ixverix.stockbrain.util.CountFormat
import com.ixverix.stockbrain.util.RelativeTime

/**
 * Takes the ticker and the enclosing scaffold's insets, and hands every navigation out to its
 * callbacks. The top and bottom insets from contentPadding are applied both to the list and to the
 * floating Ask bar.
 */
@Composable
fun BrainDetailScreen(
    store: ResearchStore,
    ticker: String,
    contentPadding: PaddingValues,
    onOpenNode: (BrainNode) -> Unit,
    onOpenEvidence: (nodeId: String?, stance: String?) -> Unit,
    onOpenChange: (String) -> Unit,
    onOpenHistory: () -> Unit,
    onOpenSource: (String) -> Unit,
    onAsk: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Reading the store's state subscribes this screen, so a sync, follow or bookmark redraws it.
    store.state.collectAsStateWithLifecycle().value
    // When store.brain returns null, the empty state fills the screen and the function returns
    // early. The remember calls below are therefore only reached once a brain exists for this
    // ticker.
    val brain = store.brain(ticker) ?: run {
        EmptyState("Brain unavailable", "StockBrain does not maintain a brain for $ticker yet.", Icons.Filled.AutoAwesome, modifier.fillMaxSize())
        return
    }
    // These use remember, not rememberSaveable, so the expanded thesis and chosen tab reset when
    // the screen leaves composition or the activity is recreated.
    var thesisExpanded by remember { mutableStateOf(false) }
    var structureTab by remember { mutableIntStateOf(0) }
    // Read directly during composition rather than held in state. It still updates after a toggle
    // because the store-state subscription above triggers recomposition.
    val following = store.isFollowing(ticker)

    // The Box stacks the scrolling list underneath the bottom Ask bar, which is aligned to
    // BottomCenter over it.
    Box(modifier.fillMaxSize().background(SBColor.bg)) {
        // The extra 96dp of bottom padding lets the last item scroll clear of the overlaid bar.
        // That bar is 22dp top padding, 50dp button and 14dp bottom padding, or 86dp above the
        // scaffold inset, which leaves a 10dp gap.
        LazyColumn(
            contentPadding = PaddingValues(
                start = SBSpace.gutter, top = contentPadding.calculateTopPadding() + 8.dp,
                end = SBSpace.gutter, bottom = contentPadding.calculateBottomPadding() + 96.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // toggleFollow changes store state. The collected flow recomposes the screen, so
            // `following` and the header button flip together.
            item { BrainHeader(brain, following) { store.toggleFollow(ticker) } }

            item {
                // The whole panel is the tap target for expanding and collapsing.
                // animateContentSize sits after padding, so the height change between headline and
                // full thesis animates inside the padded panel.
                Column(
                    Modifier.fillMaxWidth().sbPanel().clickable { thesisExpanded = !thesisExpanded }
                        .padding(16.dp).animateContentSize(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Current thesis", color = SBColor.tertiary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.6.sp, modifier = Modifier.weight(1f))
                        // The version chip appears only when the brain has a latest version;
                        // otherwise the label row holds just the title.
                        brain.latestVersion?.let {
                            Text(it.label, color = SBColor.tertiary, fontSize = 11.sp, fontWeight = FontWeight.Medium,
                                modifier = Modifier.clip(RoundedCornerShape(SBRadius.chip)).background(SBColor.elevated).padding(horizontal = 7.dp, vertical = 3.dp))
                        }
                    }
                    // Collapsed shows the short thesisHeadline and expanded shows the full thesis.
                    // The link text on the next line swaps in step with it.
                    Text(if (thesisExpanded) brain.thesis else brain.thesisHeadline, color = SBColor.text, fontSize = 15.sp, lineHeight = 22.sp)
                    Text(if (thesisExpanded) "Show less" else "Read full thesis", color = SBColor.accent, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
                    // Primary driver and biggest risk appear only in the expanded state, under a
                    // divider.
                    if (thesisExpanded) {
                        PanelDivider()
                        LabelledLine("Primary driver", brain.primaryDriver, SBColor.supporting)
                        LabelledLine("Biggest risk", brain.biggestRisk, SBColor.contradicting)
                    }
                }
            }

            item {
                Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) {
                    // Each tile opens evidence with a null node id, so the list is not limited to
                    // one factor. The stance string filters it to supporting, contradicting or
                    // question items.
                    CounterTile(brain.supportingCount.toString(), "Supporting", SBColor.supporting, Modifier.weight(1f)) { onOpenEvidence(null, "SUPPORTING") }
                    CounterTile(brain.contradictingCount.toString(), "Contradicting", SBColor.contradicting, Modifier.weight(1f)) { onOpenEvidence(null, "CONTRADICTING") }
                    CounterTile(brain.openQuestionCount.toString(), "Open questions", SBColor.question, Modifier.weight(1f)) { onOpenEvidence(null, "QUESTION") }
                    // The Sources count is the size of the source list, while the other three
                    // tiles use counts the brain exposes. Its tap passes null for both node and
                    // stance, the same as the evidence section's All action.
                    CounterTile(brain.sources.size.toString(), "Sources", SBColor.secondary, Modifier.weight(1f)) { onOpenEvidence(null, null) }
                }
            }

            // The card hands back the tapped change, and only its id is forwarded to onOpenChange.
            item { WhatChangedCard(brain) { onOpenChange(it.id) } }

            item {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    SectionHeader("Brain structure", subtitle = "How the factors relate to the thesis")
                    SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                        // itemShape(i, 2) is told there are two segments, which must agree with
                        // the two labels in this list for the end corners to round correctly.
                        listOf("Graph", "List").forEachIndexed { i, label ->
                            SegmentedButton(selected = structureTab == i, onClick = { structureTab = i },
                                shape = SegmentedButtonDefaults.itemShape(i, 2),
                                colors = SegmentedButtonDefaults.colors(
                                    activeContainerColor = SBColor.elevated, activeContentColor = SBColor.text, activeBorderColor = SBColor.borderStrong,
                                    inactiveContainerColor = SBColor.bg, inactiveContentColor = SBColor.secondary, inactiveBorderColor = SBColor.border,
                                ),
                                label = { Text(label, fontSize = 13.sp, fontWeight = FontWeight.Medium) },
                            )
                        }
                    }
                    // Both views share onOpenNode, so picking a factor behaves the same whichever
                    // tab is shown.
                    if (structureTab == 0) BrainGraph(brain, onNodeSelected = onOpenNode) else BrainFactorList(brain, onNodeSelected = onOpenNode)
                }
            }

            item {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    SectionHeader("Latest evidence", subtitle = "Newest stored items across all factors", actionLabel = "All") { onOpenEvidence(null, null) }
                    // Negating epochMillis in sortedBy puts the largest timestamp first. sortedBy
                    // is stable, so items with equal timestamps keep their stored order. With
                    // fewer than four items, take returns them all, and with none the panel
                    // renders empty.
                    GroupedPanel {
                        // Newest first, capped at four items
                        brain.evidence.sortedBy { -it.epochMillis }.take(4).forEachIndexed { i, e ->
                            if (i > 0) PanelDivider()
                            // Tapping a row opens evidence for that item's node with no stance
                            // filter, not the single item itself.
                            Column(
                                Modifier.fillMaxWidth().clickable { onOpenEvidence(e.nodeId, null) }.padding(14.dp),
                                verticalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                Row(horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.CenterVertically) {
                                    StanceTag(e.stance)
                                    Text(RelativeTime.ago(e.epochMillis), color = SBColor.tertiary, fontSize = 11.sp)
                                    // The NEW marker is drawn only for items flagged isNew, after
                                    // the relative time.
                                    if (e.isNew) Text("NEW", color = SBColor.accent, fontSize = 9.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                                }
                                Text(e.summary, color = SBColor.text, fontSize = 14.sp, lineHeight = 19.sp)
                            }
                        }
                    }
                }
            }

            item {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    SectionHeader("Sources", subtitle = "What this brain has read")
                    GroupedPanel {
                        // Unlike the evidence panel, every source is listed with no cap. A divider
                        // precedes each row except the first.
                        brain.sources.forEachIndexed { i, src ->
                            if (i > 0) PanelDivider()
                            Row(
                                Modifier.fillMaxWidth().clickable { onOpenSource(src.id) }.padding(14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // A fixed 30dp rounded tile keeps source icons aligned whatever
                                // their artwork.
                                Box(Modifier.size(30.dp).clip(RoundedCornerShape(9.dp)).background(SBColor.elevated), contentAlignment = Alignment.Center) {
                                    Icon(src.icon, null, tint = SBColor.secondary, modifier = Modifier.size(15.dp))
                                }
                                Spacer(Modifier.width(12.dp))
                                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                                    // The title is held to one line with an ellipsis. The row's
                                    // weight(1f) column leaves room for the trailing arrow.
                                    Text(src.title, color = SBColor.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    Text("${src.publisher} · ${RelativeTime.ago(src.epochMillis)}", color = SBColor.tertiary, fontSize = 11.5.sp)
                                }
                                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = SBColor.tertiary, modifier = Modifier.size(16.dp))
                            }
                        }
                    }
                }
            }

            item {
                // The history row sits on the panel colour and opens history through
                // onOpenHistory. The version count shown is the length of brain.versions.
                Row(
                    Modifier.fillMaxWidth().sbPanel(SBColor.panel).clickable(onClick = onOpenHistory).padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.History, null, tint = SBColor.secondary, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text("Brain history", color = SBColor.text, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold)
                        Text("${brain.versions.size} versions of this thesis", color = SBColor.tertiary, fontSize = 12.sp)
                    }
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = SBColor.tertiary, modifier = Modifier.size(18.dp))
                }
            }
        }

        // Bottom action
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, SBColor.bg.copy(alpha = 0.85f), SBColor.bg)))
                .padding(start = SBSpace.gutter, end = SBSpace.gutter, top = 22.dp, bottom = contentPadding.calculateBottomPadding() + 14.dp),
        ) {
            // The gradient behind this button runs from transparent to the opaque background, so
            // list content scrolling under the bar fades out instead of cutting off sharply.
            Row(
                Modifier.fillMaxWidth().height(50.dp).clip(RoundedCornerShape(SBRadius.tile)).background(SBColor.accent).clickable(onClick = onAsk),
                horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.AutoAwesome, null, tint = Color.White, modifier = Modifier.size(17.dp))
                Spacer(Modifier.width(9.dp))
                // The label uses the brain's own ticker field rather than the ticker parameter
                // passed to the screen.
                Text("Ask ${brain.ticker} Brain", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Shows the brain's identity, state and learn time, plus a follow button whose colours invert with
 * isFollowing. When not following, the button uses the accent background with white content; when
 * following, it uses the elevated surface with text colours. The follower count is run through
 * CountFormat.compact, and the tap only calls onToggleFollow, leaving the state change to the
 * caller.
 */
@Composable
private fun BrainHeader(brain: StockBrain, isFollowing: Boolean, onToggleFollow: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(13.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BrainMark(brain, 50)
            Spacer(Modifier.width(13.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(brain.ticker, color = SBColor.text, fontSize = 25.sp, fontWeight = FontWeight.Bold, letterSpacing = (-0.4).sp)
                Text("${brain.company} · ${brain.sector}", color = SBColor.tertiary, fontSize = 12.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.CenterVertically) {
            StatePill(brain.state)
            Text("Learned ${RelativeTime.ago(brain.lastLearnedMillis)}", color = SBColor.tertiary, fontSize = 11.5.sp)
        }
        Row(
            Modifier.fillMaxWidth().height(42.dp).clip(RoundedCornerShape(SBRadius.tile))
                .background(if (isFollowing) SBColor.elevated else SBColor.accent).clickable(onClick = onToggleFollow),
            horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(if (isFollowing) Icons.Filled.Check else Icons.Filled.Add, null, tint = if (isFollowing) SBColor.secondary else Color.White, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(7.dp))
            Text(if (isFollowing) "Following" else "Follow this brain", color = if (isFollowing) SBColor.text else Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.width(7.dp))
            Text("· ${CountFormat.compact(brain.followers)}", color = if (isFollowing) SBColor.tertiary else Color.White.copy(alpha = 0.75f), fontSize = 12.5.sp)
        }
    }
}

/**
 * Draws a small caption tinted by the caller above a secondary-coloured value. The thesis panel
 * uses it for the primary driver and the biggest risk.
 */
@Composable
private fun LabelledLine(label: String, value: String, tint: Color) {
    Column(Modifier.padding(top = 4.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(label, color = tint, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.4.sp)
        Text(value, color = SBColor.secondary, fontSize = 13.5.sp, lineHeight = 19.sp)
    }
}
