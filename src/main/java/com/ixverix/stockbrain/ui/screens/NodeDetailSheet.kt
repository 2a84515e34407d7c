/*
 * Draws a full-screen dimmed scrim with a bottom sheet that describes one factor of a brain. The
 * scrim closes on any tap the sheet does not swallow, and the sheet scrolls when its content is
 * taller than the space. In the sheet's modifier chain the scroll comes before the navigation-bar
 * and gutter padding, so that padding scrolls with the content. Everything shown comes from the
 * node and brain passed in. The sheet keeps no state beyond its scroll position and reports every
 * choice through its callbacks, with sources given by id.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixverix.stockbrain.data.BrainNode
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.components.CounterTile
import com.ixverix.stockbrain.ui.components.GroupedPanel
import com.ixverix.stockbrain.ui.components.PanelDivider
import com.ixverix.stockbrain.ui.components.SectionHeader
import com.ixverix.stockbrain.ui.components.StanceTag
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius
import com.ixverix.stockbrain.ui.theme.SBSpace
import com.ixverix.stockbrain.util.RelativeTime

/**
 * The overlay for a tapped factor: its stance, importance and the brain's view of it, its evidence
 * counts and sources, with actions to open its evidence, ask about it, open a source and close.
 * A tap on the dimmed area above the sheet closes it too.
 */
@Composable
fun NodeDetailSheet(
    brain: StockBrain,
    node: BrainNode,
    onClose: () -> Unit,
    onOpenEvidence: () -> Unit,
    onOpenAsk: () -> Unit,
    onOpenSource: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Source ids the brain cannot resolve are left out.
    val sources = node.sourceIds.mapNotNull { brain.source(it) }

    // Keying pointerInput on onClose restarts the tap detector whenever a new handler is passed,
    // so a stale lambda is never invoked.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .pointerInput(onClose) { detectTapGestures { onClose() } },
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The sheet takes its own taps, so only taps on the dimmed area reach the close handler.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = SBRadius.card, topEnd = SBRadius.card))
                .background(SBColor.panel)
                .pointerInput(Unit) { detectTapGestures { } }
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(SBSpace.gutter),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The header holds the factor's icon on a stance-tinted square, then the caption and
            // title taking the free width, then a close button that does the same as a tap on the
            // scrim.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(node.stance.tint.copy(alpha = 0.14f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon has no content description; the title next to it names the factor.
                    Icon(node.icon, null, tint = node.stance.tint, modifier = Modifier.size(18.dp))
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    // The caption is built from the brain's ticker, so a ticker of ABC shows ABC
                    // factor.
                    Text("${brain.ticker} factor", color = SBColor.tertiary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                    Text(node.title, color = SBColor.text, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                }
                IconButton(onClick = onClose) {
                    Icon(Icons.Filled.Close, contentDescription = "Close", tint = SBColor.secondary)
                }
            }
            // The importance chip is the importance's own label followed by the word importance,
            // on the elevated surface.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                StanceTag(node.stance)
                Text(
                    "${node.importance.label} importance",
                    color = SBColor.tertiary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .clip(RoundedCornerShape(SBRadius.chip))
                        .background(SBColor.elevated)
                        .padding(horizontal = 7.dp, vertical = 3.dp),
                )
            }
            // The brain's view has no line limit; the sheet's scroll takes care of long text.
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Brain view", color = SBColor.tertiary, fontSize = 10.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.6.sp)
                Text(node.brainView, color = SBColor.text, fontSize = 14.5.sp, lineHeight = 21.sp)
            }
            // Equal weights split the row between the two counts, which are shown as plain
            // integers.
            Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) {
                CounterTile(node.supportingCount.toString(), "Supporting", SBColor.supporting, Modifier.weight(1f))
                CounterTile(node.contradictingCount.toString(), "Contradicting", SBColor.contradicting, Modifier.weight(1f))
            }
            // The section appears only when at least one id resolved, so a node whose ids all fail
            // to resolve shows no Sources header.
            if (sources.isNotEmpty()) {
                SectionHeader("Sources")
                GroupedPanel {
                    sources.forEachIndexed { i, src ->
                        if (i > 0) PanelDivider()
                        // Tapping a source passes its id rather than the resolved object, so the
                        // caller looks it up again.
                        Row(
                            Modifier.fillMaxWidth().clickable { onOpenSource(src.id) }.padding(14.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Each row shows the source's own icon, its title cut to one line, and
                            // a trailing arrow.
                            Icon(src.icon, null, tint = SBColor.secondary, modifier = Modifier.size(15.dp))
                            Spacer(Modifier.width(12.dp))
                            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                                Text(src.title, color = SBColor.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                // The subtitle joins the publisher and the relative publish time
                                // with a middle dot.
                                Text("${src.publisher} · ${RelativeTime.ago(src.epochMillis)}", color = SBColor.tertiary, fontSize = 11.5.sp)
                            }
                            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = SBColor.tertiary, modifier = Modifier.size(16.dp))
                        }
                    }
                }
            }
            // Both actions get equal width: the first on the elevated surface with text-coloured
            // content, the second on the accent with white content.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                SheetAction("View evidence", Icons.Filled.Description, SBColor.elevated, SBColor.text, Modifier.weight(1f), onOpenEvidence)
                SheetAction("Ask about this", Icons.Filled.AutoAwesome, SBColor.accent, Color.White, Modifier.weight(1f), onOpenAsk)
            }
        }
    }
}

/**
 * A rounded button of fixed 46 dp height: icon and label in one content colour over a solid
 * background, with the width supplied by the caller's modifier.
 */
@Composable
private fun SheetAction(
    label: String,
    icon: ImageVector,
    background: Color,
    content: Color,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Clickable comes after the clip so the ripple keeps the tile radius, and the centred
    // arrangement keeps the icon and label together in the middle of each half.
    Row(
        modifier
            .height(46.dp)
            .clip(RoundedCornerShape(SBRadius.tile))
            .background(background)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, tint = content, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(7.dp))
        Text(label, color = content, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}
