/*
 * Shows a screen that compares two research brains side by side, using live state collected from a
 * ResearchStore. CompareScreen keeps the two chosen tickers in composition state, and the two
 * SelectorRow pickers write to them. Each recomposition resolves both tickers through store.brain.
 * The header cards, the evidence rows and the thesis cards appear only when both lookups return a
 * brain. CompareRow and ThesisCompareCard simply render values already held on StockBrain.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.components.BrainMark
import com.ixverix.stockbrain.ui.components.GroupedPanel
import com.ixverix.stockbrain.ui.components.PanelDivider
import com.ixverix.stockbrain.ui.components.SectionHeader
import com.ixverix.stockbrain.ui.components.StatePill
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius
import com.ixverix.stockbrain.ui.theme.SBSpace
import com.ixverix.stockbrain.util.RelativeTime

/** Compare two brains' theses and evidence. */
@Composable
fun CompareScreen(
    store: ResearchStore,
    contentPadding: PaddingValues,
    onOpenBrain: (ticker: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The list is collected with lifecycle awareness, so changes in the store recompose the screen
    // while it is active.
    val state by store.state.collectAsStateWithLifecycle()
    val brains = state.brains
    // The defaults come from the first and second brains. Because remember has no key, they are
    // read once per composition lifetime. If the list is empty or has one brain at first
    // composition, the missing side stays null until the user picks a brain.
    var leftTicker by remember { mutableStateOf(brains.firstOrNull()?.ticker) }
    var rightTicker by remember { mutableStateOf(brains.getOrNull(1)?.ticker) }
    // Both lookups run again on every recomposition, so the cards reflect the store's current copy
    // of each brain rather than a snapshot taken when it was selected.
    val left = leftTicker?.let(store::brain)
    val right = rightTicker?.let(store::brain)

    // Only the top and bottom insets of the incoming padding are used, extended by 8dp and 28dp.
    // Horizontal spacing comes from SBSpace.gutter on each item instead.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(SBColor.bg),
        contentPadding = PaddingValues(
            top = contentPadding.calculateTopPadding() + 8.dp,
            bottom = contentPadding.calculateBottomPadding() + 28.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        // The intro item takes a prebuilt content lambda rather than an inline block.
        item(content = ComposableSingletonsCompareScreen.intro)

        // Both pickers list every brain, so the same ticker can be chosen on both sides. In that
        // case every comparison row shows identical values.
        item { SelectorRow("First brain", brains, leftTicker) { leftTicker = it } }
        item { SelectorRow("Second brain", brains, rightTicker) { rightTicker = it } }

        // Until both sides resolve, the list shows only the intro and the two pickers.
        if (left != null && right != null) {
            item {
                // Each header card gets weight 1f, so the two cards split the row width equally
                // whatever their content.
                Row(
                    modifier = Modifier.padding(horizontal = SBSpace.gutter),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // A tap opens the brain by ticker through the caller's callback. This screen
                    // does no navigation itself.
                    CompareHeaderCard(
                        left,
                        Modifier.weight(1f),
                        onClick = { onOpenBrain(left.ticker) },
                    )
                    CompareHeaderCard(
                        right,
                        Modifier.weight(1f),
                        onClick = { onOpenBrain(right.ticker) },
                    )
                }
            }

            item {
                Column(
                    Modifier.padding(horizontal = SBSpace.gutter),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    SectionHeader("Evidence balance")
                    GroupedPanel {
                        // Each count is converted to a string so that CompareRow can render counts
                        // and relative times the same way.
                        CompareRow(
                            "Supporting items",
                            left.supportingCount.toString(),
                            right.supportingCount.toString(),
                        )
                        PanelDivider()
                        CompareRow(
                            "Contradicting items",
                            left.contradictingCount.toString(),
                            right.contradictingCount.toString(),
                        )
                        PanelDivider()
                        CompareRow(
                            "Open questions",
                            left.openQuestionCount.toString(),
                            right.openQuestionCount.toString(),
                        )
                        PanelDivider()
                        CompareRow(
                            "Sources read",
                            left.sources.size.toString(),
                            right.sources.size.toString(),
                        )
                        PanelDivider()
                        CompareRow(
                            "Recorded changes",
                            left.changes.size.toString(),
                            right.changes.size.toString(),
                        )
                        PanelDivider()
                        // Here RelativeTime.compact turns each lastLearnedMillis into short text,
                        // unlike the plain counts in the rows above.
                        CompareRow(
                            "Last learned",
                            RelativeTime.compact(left.lastLearnedMillis),
                            RelativeTime.compact(right.lastLearnedMillis),
                        )
                    }
                }
            }

            item {
                Column(
                    Modifier.padding(horizontal = SBSpace.gutter),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The thesis cards stack vertically, first brain above second, because a full
                    // headline is too wide for half the screen.
                    SectionHeader("What each brain believes")
                    ThesisCompareCard(left)
                    ThesisCompareCard(right)
                }
            }
        }
    }
}

/**
 * Renders a labelled, horizontally scrolling strip of every brain, and reports a tap through
 * onSelect with the tapped ticker.
 */
@Composable
private fun SelectorRow(
    label: String,
    brains: List<StockBrain>,
    selected: String?,
    onSelect: (String) -> Unit,
    ) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = SBSpace.gutter),
            color = SBColor.tertiary,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp,
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = SBSpace.gutter),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items are keyed by ticker, so tickers must be unique within the list, since LazyRow
            // rejects duplicate keys. SelectorRowItemContent builds the content for each item, and
            // the result is invoked with the item scope and index. A null selection is passed
            // through orEmpty.
            items(brains.size, key = { brains[it].ticker }) { index ->
                SelectorRowItemContent(brains, selected.orEmpty(), onSelect)(this, index)
            }
        }
    }
}

/**
 * Shows a tappable summary card for one brain, with its mark, ticker and state pill.
 */
@Composable
private fun CompareHeaderCard(
    brain: StockBrain,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The clickable modifier comes after sbPanel and before padding, so the whole panel, including
    // its inner 13dp padding, responds to a tap.
    Column(
        modifier = modifier
            .sbPanel(color = SBColor.panel)
            .clickable(onClick = onClick)
            .padding(13.dp),
        verticalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        BrainMark(brain, 34)
        Text(
            brain.ticker,
            color = SBColor.text,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
        StatePill(brain.state, showLabel = true)
    }
}

/**
 * Lays out one comparison line with the first brain's value on the left, the label in the middle
 * and the second brain's value on the right.
 */
@Composable
private fun CompareRow(
    label: String,
    leftValue: String,
    rightValue: String,
) {
    // Both values take only the width of their text, and the label's weight(1f) takes the rest.
    // Long values therefore narrow the centred label instead of shifting the columns apart.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = leftValue,
            color = SBColor.text,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = SBColor.tertiary,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = rightValue,
            color = SBColor.text,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Shows one brain's current thesis: its ticker, latest version label, headline, primary driver and
 * biggest risk.
 */
@Composable
private fun ThesisCompareCard(brain: StockBrain) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .sbPanel(color = SBColor.panel)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The ticker takes weight 1f, which pushes the version chip to the trailing edge of
            // the row.
            Text(
                text = brain.ticker,
                modifier = Modifier.weight(1f),
                color = SBColor.tertiary,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.6.sp,
            )
            Box(
                Modifier
                    .clip(RoundedCornerShape(SBRadius.chip))
                    .background(SBColor.elevated)
                    .padding(horizontal = 7.dp, vertical = 3.dp),
            ) {
                // When latestVersion is null, the chip shows a dash, so the chip keeps its place
                // in the layout.
                Text(
                    brain.latestVersion?.label ?: "—",
                    color = SBColor.tertiary,
                    fontSize = 10.5.sp,
                )
            }
        }
        Text(
            brain.thesisHeadline,
            color = SBColor.text,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
        // The driver uses the supporting colour and the risk below it uses the contradicting
        // colour, matching the two evidence counts compared above.
        Text(
            "Primary driver · ${brain.primaryDriver}",
            color = SBColor.supporting,
            fontSize = 12.sp,
        )
        Text(
            "Biggest risk · ${brain.biggestRisk}",
            color = SBColor.contradicting,
            fontSize = 12.sp,
        )
    }
}
