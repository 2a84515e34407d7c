/*
 * Renders a StockBrain as several card and row layouts, and renders its BrainChange entries as
 * lines and small tinted badges. Each composable reads fields straight from the brain or change it
 * is given, and sends taps back through the lambdas the caller passes in. The only state kept is a
 * remembered click lambda per change in WhatChangedCard. ChangeLine and ChangeKindBadge both get
 * their icon from the private changeIcon mapping and their colour from ChangeKind.tint, so a kind
 * looks the same wherever it appears. WhatChangedCard places up to three ChangeLines in a
 * GroupedPanel under a header, with a PanelDivider before each one.
 */
package com.ixverix.stockbrain.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.HorizontalRule
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.TrendingDown
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixverix.stockbrain.data.BrainChange
import com.ixverix.stockbrain.data.ChangeKind
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius
import com.ixverix.stockbrain.util.CountFormat
import com.ixverix.stockbrain.util.RelativeTime

// The brain-specific cards: status card, ranked row, explore card, change line,
// what-changed card and the badges.

@Composable
fun BrainStatusCard(
    brain: StockBrain,
    hasUnread: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Padding comes after clickable in the chain, so the tap area covers the whole 228dp panel,
    // including its 14dp inner padding, not just the content.
    Column(
        modifier = modifier
            .width(228.dp)
            .sbPanel()
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(11.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BrainMark(brain, 36)
            Spacer(Modifier.width(10.dp))
            // Weight 1f gives the name column whatever width is left after the 36-size mark and
            // the spacer. A long shortName is then ellipsized instead of pushing the unread dot
            // out of the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    brain.ticker,
                    color = SBColor.text,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.3.sp,
                )
                Text(
                    brain.shortName,
                    color = SBColor.tertiary,
                    fontSize = 11.5.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The 7dp dot is drawn only for unread brains. Without it the weighted name column
            // takes that width as well.
            if (hasUnread) {
                Box(Modifier.size(7.dp).clip(CircleShape).background(SBColor.accent))
            }
        }
        StatePill(brain.state, true)
        // At the default font scale, a 51dp height holds exactly three 17sp lines (3 × 17 = 51).
        // Cards placed side by side therefore keep the same height whether the headline fills one
        // line or three.
        Text(
            brain.thesisHeadline,
            modifier = Modifier.height(51.dp),
            color = SBColor.secondary,
            fontSize = 12.5.sp,
            lineHeight = 17.sp,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
        )
        // The timestamp uses RelativeTime.ago here, while BrainRow uses RelativeTime.compact, so
        // the wording differs between the two layouts for the same lastLearnedMillis.
        Text(
            "Learned ${RelativeTime.ago(brain.lastLearnedMillis)}",
            color = SBColor.tertiary,
            fontSize = 11.sp,
        )
    }
}

/**
 * A full-width list row built from the same brain fields as the status card. hasUnread defaults to
 * false and showChange to true, so callers that pass neither get a row with no dot that shows the
 * headline change.
 */
@Composable
fun BrainRow(
    brain: StockBrain,
    modifier: Modifier = Modifier,
    hasUnread: Boolean = false,
    showChange: Boolean = true,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BrainMark(brain, 40)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    brain.ticker,
                    color = SBColor.text,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.3.sp,
                )
                // shortName is weighted inside the ticker row, so it truncates first and the 6dp
                // unread dot stays visible at the row's right edge.
                Text(
                    brain.shortName,
                    color = SBColor.tertiary,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                if (hasUnread) {
                    Box(Modifier.size(6.dp).clip(CircleShape).background(SBColor.accent))
                }
            }
            // When showChange is false the middle column holds only the ticker line, and the row
            // becomes shorter.
            if (showChange) {
                Text(
                    brain.headlineChange,
                    color = SBColor.secondary,
                    fontSize = 12.5.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        // This column is not weighted, so it takes only the width of its widest child. The state
        // pill and the compact timestamp are right-aligned against the row's end.
        Column(
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            StatePill(brain.state, true)
            Text(
                RelativeTime.compact(brain.lastLearnedMillis),
                color = SBColor.tertiary,
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * A narrower 180dp card that shows the sector in place of the short name and ends with a single
 * metric line.
 */
@Composable
fun ExploreBrainCard(
    brain: StockBrain,
    modifier: Modifier = Modifier,
    metric: String? = null,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .width(180.dp)
            .sbPanel(SBColor.panel)
            .clickable(onClick = onClick)
            .padding(13.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        BrainMark(brain, 34)
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                brain.ticker,
                color = SBColor.text,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.3.sp,
            )
            Text(
                brain.sector,
                color = SBColor.tertiary,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        StatePill(brain.state, true)
        // A non-null metric always replaces the follower line. When metric is null, the follower
        // count is formatted by CountFormat.compact and followed by the word "following".
        Text(
            metric ?: "${CountFormat.compact(brain.followers)} following",
            color = SBColor.secondary,
            fontSize = 11.5.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * A nullable onClick makes the line interactive only when the caller supplies a handler.
 * WhatChangedCard always passes one.
 */
@Composable
fun ChangeLine(
    change: BrainChange,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The tile background is the kind's tint at 15% alpha behind a full-tint icon. It matches
        // ChangeKindBadge except in size: 24dp with a 13dp icon and 7dp corners, against 26dp,
        // 14dp and 8dp.
        Box(
            modifier = Modifier
                .size(24.dp)
                .clip(RoundedCornerShape(7.dp))
                .background(change.kind.tint.copy(alpha = 0.15f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                changeIcon(change.kind),
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = change.kind.tint,
            )
        }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    change.kind.label,
                    color = change.kind.tint,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text("·", color = SBColor.tertiary, fontSize = 11.sp)
                Text(
                    RelativeTime.ago(change.epochMillis),
                    color = SBColor.tertiary,
                    fontSize = 11.sp,
                )
            }
            // The node title has no maxLines, so it wraps to as many lines as it needs. Only the
            // detail below it is capped at three lines.
            Text(
                change.nodeTitle,
                color = SBColor.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                change.detail,
                color = SBColor.secondary,
                fontSize = 12.5.sp,
                lineHeight = 17.5.sp,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * A grouped panel with a "What changed" header, then either the brain's most recent changes or a
 * fallback message. Taps on a change are passed to onChangeClick along with that change.
 */
@Composable
fun WhatChangedCard(
    brain: StockBrain,
    modifier: Modifier = Modifier,
    onChangeClick: (BrainChange) -> Unit,
) {
    // take(3) keeps the first three entries in recentChanges' own order and returns fewer when the
    // list is shorter. With two changes, for example, two lines are drawn and no placeholder fills
    // the third slot.
    val changes = brain.recentChanges.take(3)
    GroupedPanel(modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "What changed",
                color = SBColor.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f),
            )
            // The version chip appears only when latestVersion is non-null. The weighted title
            // pushes it to the header's right edge, and with no version the title simply fills the
            // row.
            brain.latestVersion?.let { version ->
                Text(
                    version.label,
                    color = SBColor.tertiary,
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .clip(RoundedCornerShape(SBRadius.chip))
                        .background(SBColor.elevated)
                        .padding(horizontal = 7.dp, vertical = 3.dp),
                )
            }
        }
        // The empty case still draws a divider first, so the message is separated from the header
        // just as the first change line would be.
        if (changes.isEmpty()) {
            PanelDivider()
            Text(
                "No change recorded since the last brain version.",
                color = SBColor.tertiary,
                fontSize = 13.sp,
                modifier = Modifier.padding(14.dp),
            )
        } else {
            // Because the divider is emitted before each line, there is one divider between the
            // header and the first change and one between each pair of changes, but none after the
            // last change.
            changes.forEach { change ->
                PanelDivider()
                // Remembered per change so the click lambda stays the same across recompositions.
                val openChange = remember(onChangeClick, change) { { onChangeClick(change) } }
                ChangeLine(
                    change = change,
                    onClick = openChange,
                )
            }
        }
    }
}

/**
 * A 26dp rounded tile on its own, showing a change kind with the same tint and icon mapping that
 * ChangeLine uses.
 */
@Composable
fun ChangeKindBadge(kind: ChangeKind, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(26.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(kind.tint.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            changeIcon(kind),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = kind.tint,
        )
    }
}

/**
 * Built on the same 26dp tile with 8dp corners as ChangeKindBadge, but with a fixed elevated
 * background and a tertiary-tinted horizontal rule icon, so it depends on no ChangeKind.
 */
@Composable
fun NeutralBadge(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(26.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(SBColor.elevated),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            Icons.Filled.HorizontalRule,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = SBColor.tertiary,
        )
    }
}

/**
 * This when has no else branch, so it compiles only while these six cases cover every ChangeKind.
 * A new kind must get an icon here before ChangeLine or ChangeKindBadge can build.
 */
private fun changeIcon(kind: ChangeKind): ImageVector = when (kind) {
    ChangeKind.STRENGTHENED -> Icons.Filled.TrendingUp
    ChangeKind.WEAKENED -> Icons.Filled.TrendingDown
    ChangeKind.NEW -> Icons.Filled.Add
    ChangeKind.RESOLVED -> Icons.Filled.Check
    ChangeKind.QUESTION_OPENED -> Icons.Filled.QuestionMark
    ChangeKind.REMOVED -> Icons.Filled.Remove
}
