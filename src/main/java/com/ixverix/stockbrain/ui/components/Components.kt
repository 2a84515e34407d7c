/*
 * Provides the building blocks the screens are composed from. sbPanel is the shared surface
 * modifier: GroupedPanel, CounterTile, LoadingPanel and StaleBanner apply it with their own
 * colour, radius and border. GroupedPanel stacks the rows a caller places in it, and PanelDivider
 * separates them. The badges follow one pattern: a translucent wash of an item's tint behind
 * content in that tint at full strength. Relative times come from RelativeTime.ago, and all
 * colours and radii come from the theme objects.
 */
package com.ixverix.stockbrain.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixverix.stockbrain.data.BrainState
import com.ixverix.stockbrain.data.FeedEvent
import com.ixverix.stockbrain.data.Stance
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius
import com.ixverix.stockbrain.util.RelativeTime

// The shared pieces every screen builds on: the panel surface, grouped panel and divider, the
// brain mark, state pill and stance tag, headers, tiles, empty/loading states, the feed's event
// row and the stale banner.

/**
 * The rounded panel surface: clipped to the corner radius, filled, with a 1 dp border. Clipping
 * first keeps the ripple of a clickable that follows inside the rounded shape.
 */
fun Modifier.sbPanel(
    color: Color = SBColor.raised,
    shape: Dp = SBRadius.card,
    border: Color = SBColor.border,
): Modifier {
    // The same shape is passed to all three steps so the clip, fill and border outline coincide;
    // the border is drawn last, over the fill.
    val corners = RoundedCornerShape(shape)
    return this
        .clip(corners)
        .background(color, corners)
        .border(1.dp, border, corners)
}

@Composable
fun GroupedPanel(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Fills the width in the panel colour; callers add PanelDivider between the rows they place
    // inside.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .sbPanel(SBColor.panel),
        content = content,
    )
}

@Composable
fun PanelDivider() {
    // A 1 dp line in the border colour, as wide as its parent.
    Box(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(SBColor.border),
    )
}

/** The brain's glyph on a soft square of its own tint; size is in dp. */
@Composable
fun BrainMark(brain: StockBrain, size: Int) {
    // Corners scale at 28 percent of the size and the glyph at half of it, so size 40 gives 11.2
    // dp corners and a 20 dp glyph, on the tint at 16 percent alpha.
    Box(
        modifier = Modifier
            .size(size.dp)
            .clip(RoundedCornerShape((size * 0.28f).dp))
            .background(brain.tint.copy(alpha = 0.16f)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            brain.glyph,
            contentDescription = null,
            modifier = Modifier.size((size * 0.5f).dp),
            tint = brain.tint,
        )
    }
}

/** The state's icon in its tint, followed by its short label unless showLabel is false. */
@Composable
fun StatePill(state: BrainState, showLabel: Boolean = true) {
    // Horizontal padding shrinks from 8 to 5 dp when the pill holds only the 12 dp icon, so the
    // icon-only pill stays roughly square.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(SBRadius.pill))
            .background(state.tint.copy(alpha = 0.14f))
            .padding(horizontal = if (showLabel) 8.dp else 5.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With the label shown, the icon is silent to accessibility because the text is read; on
        // its own it speaks the state's full label.
        Icon(
            state.icon,
            contentDescription = if (showLabel) null else state.label,
            modifier = Modifier.size(12.dp),
            tint = state.tint,
        )
        if (showLabel) {
            Text(
                state.shortLabel,
                color = state.tint,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
    }
}

@Composable
fun StanceTag(stance: Stance) {
    // The tag is the text itself, padded inside a pill of the stance tint at 14 percent alpha.
    Text(
        stance.label,
        color = stance.tint,
        fontSize = 10.5.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        modifier = Modifier
            .clip(RoundedCornerShape(SBRadius.pill))
            .background(stance.tint.copy(alpha = 0.14f))
            .padding(horizontal = 7.dp, vertical = 3.dp),
    )
}

/** A section title with an optional subtitle and, when both label and handler are given, an action. */
@Composable
fun SectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // Bottom alignment lines the action up with the last line of the title block rather than its
    // top.
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Bottom,
    ) {
        // The weight gives the title block all the width the action leaves, which pushes the
        // action to the end; the subtitle is cut to two lines.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                title,
                color = SBColor.text,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.2).sp,
            )
            if (subtitle != null) {
                Text(
                    subtitle,
                    color = SBColor.tertiary,
                    fontSize = 12.5.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // A label without a handler, or a handler without a label, shows no action at all.
        if (actionLabel != null && onAction != null) {
            Spacer(Modifier.width(10.dp))
            Text(
                actionLabel,
                color = SBColor.accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .clip(RoundedCornerShape(SBRadius.chip))
                    .clickable(onClick = onAction)
                    .padding(horizontal = 6.dp, vertical = 3.dp),
            )
        }
    }
}

/** A count over its label, the count in the tint; clickable only when onClick is given. */
@Composable
fun CounterTile(
    value: String,
    label: String,
    tint: Color,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // sbPanel comes before clickable so the ripple is clipped to the tile's corners, and padding
    // comes after so the padded area is part of the touch target.
    Column(
        modifier = modifier
            .sbPanel(SBColor.panel, SBRadius.tile)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(vertical = 13.dp, horizontal = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The value is shown exactly as passed; callers turn counts into strings themselves.
        Text(
            value,
            color = tint,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            label,
            color = SBColor.tertiary,
            fontSize = 10.5.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
fun EmptyState(
    title: String,
    body: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
) {
    // Centres a 48 dp icon badge over the title and body; the 4 dp spacer adds to the 8 dp spacing
    // on each side of it, giving 20 dp between badge and title.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(SBRadius.card))
                .background(SBColor.elevated),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = SBColor.secondary,
            )
        }
        Spacer(Modifier.height(4.dp))
        Text(
            title,
            color = SBColor.text,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        Text(
            body,
            color = SBColor.tertiary,
            fontSize = 13.sp,
            lineHeight = 18.sp,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun LoadingPanel(modifier: Modifier = Modifier) {
    // A panel of fixed 120 dp height that fills the width like GroupedPanel, with a 22 dp accent
    // spinner in the centre.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(120.dp)
            .sbPanel(SBColor.panel),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(Modifier.size(22.dp), color = SBColor.accent, strokeWidth = 2.dp)
    }
}

/** One feed event: kind badge, ticker and kind label with its time, then title and detail. */
@Composable
fun EventRow(
    event: FeedEvent,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The whole row is one click target, and clickable comes before padding, so the 14 dp margin
    // is tappable too.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The kind badge uses the event kind's tint at 15 percent alpha behind its icon, in the
        // same way BrainMark uses a brain's tint.
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(9.dp))
                .background(event.kind.tint.copy(alpha = 0.15f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                event.kind.icon,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = event.kind.tint,
            )
        }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    event.ticker,
                    color = SBColor.text,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.3.sp,
                )
                Text("·", color = SBColor.tertiary, fontSize = 11.sp)
                // Only the kind label takes weight and ellipsizes, so the ticker and the relative
                // time keep their full width and the time sits at the right edge.
                Text(
                    event.kind.label,
                    color = event.kind.tint,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    RelativeTime.ago(event.epochMillis),
                    color = SBColor.tertiary,
                    fontSize = 11.sp,
                )
            }
            // The title has no line limit, while the detail below is cut to three lines.
            Text(
                event.title,
                color = SBColor.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                event.detail,
                color = SBColor.secondary,
                fontSize = 12.5.sp,
                lineHeight = 17.5.sp,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** Says the research on screen is from the last good sync, with its time, and offers a retry. */
@Composable
fun StaleBanner(lastSyncedMillis: Long?, onRetry: () -> Unit) {
    // Uses the watching colour at 10 percent for the fill and 30 percent for the border, on the
    // smaller tile radius.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .sbPanel(
                color = SBColor.watching.copy(alpha = 0.1f),
                shape = SBRadius.tile,
                border = SBColor.watching.copy(alpha = 0.3f),
            )
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Filled.CloudOff,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = SBColor.watching,
        )
        Spacer(Modifier.width(10.dp))
        // When lastSyncedMillis is null the time suffix is left off; otherwise RelativeTime.ago's
        // text follows a middle dot.
        Text(
            if (lastSyncedMillis != null) {
                "Showing research from the last sync · ${RelativeTime.ago(lastSyncedMillis)}"
            } else {
                "Showing research from the last sync"
            },
            modifier = Modifier.weight(1f),
            color = SBColor.secondary,
            fontSize = 12.5.sp,
        )
        Spacer(Modifier.width(10.dp))
        // The retry text is its own click target, clipped to the chip radius so its ripple stays
        // rounded.
        Text(
            "Retry",
            color = SBColor.accent,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier
                .clip(RoundedCornerShape(SBRadius.chip))
                .clickable(onClick = onRetry)
                .padding(horizontal = 10.dp, vertical = 6.dp),
        )
    }
}
