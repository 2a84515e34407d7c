/*
 * Shows a stock's factors in two forms: a zoomable radial canvas graph and a list of tappable
 * rows. BrainGraph holds zoom and pan state and passes it to drawRadialGraph on every frame. Its
 * tap handler rebuilds the same center, radius and angleFor positions, so hit-testing matches what
 * was drawn. drawCanvasText draws labels through the platform canvas. BrainFactorList shows every
 * node, not just the graph's first six. Both views report a chosen node through onNodeSelected.
 */
package com.ixverix.stockbrain.ui.screens

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CenterFocusWeak
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixverix.stockbrain.data.BrainNode
import com.ixverix.stockbrain.data.Importance
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.components.StanceTag
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Caps how many nodes the graph draws; any further nodes appear only in BrainFactorList and in the
 * hint's factor count.
 */
private const val MAX_ORBIT_NODES = 6

/**
 * Radial brain graph: the ticker at the center, orbited by up to six factor nodes tinted by stance,
 * with spokes and outlines weighted by importance. Supports pinch-to-zoom, pan, and tap-to-select.
 */
@Composable
fun BrainGraph(
    brain: StockBrain,
    modifier: Modifier = Modifier,
    onNodeSelected: (BrainNode) -> Unit,
) {
    // Zoom and pan are keyed on the ticker, so switching to another stock resets them; the orbit
    // subset is recomputed whenever the brain's nodes change.
    var scale by remember(brain.ticker) { mutableFloatStateOf(1f) }
    var pan by remember(brain.ticker) { mutableStateOf(Offset.Zero) }
    // take returns fewer items when the brain has fewer nodes; with no nodes only the center
    // circle and the ring are drawn.
    val orbit = remember(brain.nodes) { brain.nodes.take(MAX_ORBIT_NODES) }
    // Exact float comparison is enough here because the Reset click writes exactly 1f and
    // Offset.Zero back.
    val isTransformed = scale != 1f || pan != Offset.Zero

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(340.dp)
            .sbPanel(color = SBColor.panel)
            .clip(RoundedCornerShape(SBRadius.card)),
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(brain.ticker) {
                    // Rotation and centroid are ignored. Zoom is clamped to 0.7..2.4, so at scale
                    // 2.0 a 1.5 pinch gives 3.0, which is stored as 2.4. Pan has no bounds.
                    detectTransformGestures { _, panChange, zoomChange, _ ->
                        scale = (scale * zoomChange).coerceIn(0.7f, 2.4f)
                        pan += panChange
                    }
                }
                .pointerInput(brain.ticker, orbit) {
                    // This key includes orbit so the tap lambda sees the current node list; scale
                    // and pan are state reads and give their values at tap time.
                    detectTapGestures { tap ->
                        val center = Offset(size.width / 2f + pan.x, size.height / 2f + pan.y)
                        // In the pointer scope size is an IntSize, so the short side is taken as
                        // an Int and then converted.
                        val shortSide = min(size.width, size.height).toFloat()
                        val radius = 0.33f * shortSide * scale
                        val nodeRadius = 30f * scale
                        orbit.forEachIndexed { index, node ->
                            val angle = angleFor(index, orbit.size)
                            val point = Offset(
                                center.x + cos(angle) * radius,
                                center.y + sin(angle) * radius,
                            )
                            // The hit area is 1.4 times the drawn node radius, so at scale 1 a tap
                            // within 42 px of a node's center selects it.
                            if ((tap - point).getDistance() <= nodeRadius * 1.4f) {
                                onNodeSelected(node)
                                // Nodes are checked in index order and the first match wins, so
                                // where hit areas overlap the lower index is chosen.
                                return@detectTapGestures
                            }
                        }
                    }
                },
        ) {
            // The draw block reads scale and pan, so every gesture update redraws the graph.
            drawRadialGraph(brain, orbit, scale, pan)
        }

        // Hint
        Text(
            text = "${brain.nodes.size} factors · tap a node",
            color = SBColor.tertiary,
            fontSize = 11.sp,
            modifier = Modifier.align(Alignment.BottomStart).padding(12.dp),
        )

        // The Reset chip is shown only while the view is zoomed or panned.
        AnimatedVisibility(
            visible = isTransformed,
            enter = fadeIn(),
            exit = fadeOut(),
            modifier = Modifier.align(Alignment.TopEnd).padding(10.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .clip(RoundedCornerShape(SBRadius.chip))
                    .background(SBColor.elevated)
                    .clickable {
                        // Writing both values back also hides this chip, because isTransformed
                        // becomes false.
                        scale = 1f
                        pan = Offset.Zero
                    }
                    .padding(horizontal = 9.dp, vertical = 6.dp),
            ) {
                Icon(Icons.Filled.CenterFocusWeak, null, tint = SBColor.secondary, modifier = Modifier.size(13.dp))
                Spacer(Modifier.width(5.dp))
                Text("Reset", color = SBColor.secondary, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Spaces nodes evenly from the top (minus pi/2) and goes clockwise, because screen y grows
 * downward; with count 6, index 1 gives 60 - 90 = -30 degrees, up and to the right. max(count, 1)
 * keeps a zero count from dividing by zero.
 */
private fun angleFor(index: Int, count: Int): Float =
    (index * 2.0 * PI / max(count, 1) - PI / 2).toFloat()

private fun DrawScope.drawRadialGraph(
    brain: StockBrain,
    nodes: List<BrainNode>,
    scale: Float,
    pan: Offset,
) {
    // For a 1000 by 900 px canvas at scale 1, the orbit radius is 0.33 times 900, which is 297 px;
    // the node radius is 30 px and the center radius 40 px.
    val center = Offset(size.width / 2f + pan.x, size.height / 2f + pan.y)
    val shortSide = min(size.width, size.height)
    val radius = 0.33f * shortSide * scale
    val nodeRadius = 30f * scale
    val centerRadius = 40f * scale

    // Spokes
    nodes.forEachIndexed { i, node ->
        val angle = angleFor(i, nodes.size)
        // Spokes are drawn before any circle, so the center and node fills cover their ends.
        val end = Offset(center.x + cos(angle) * radius, center.y + sin(angle) * radius)
        drawLine(
            color = node.stance.tint.copy(alpha = if (node.importance == Importance.HIGH) 0.5f else 0.26f),
            start = center,
            end = end,
            strokeWidth = (if (node.importance == Importance.HIGH) 1.8f else 1.1f) * scale,
        )
    }

    // Orbital guide ring
    drawCircle(SBColor.border, radius = radius, center = center, style = Stroke(width = 1f))

    // Center node
    drawCircle(brain.tint.copy(alpha = 0.16f), radius = centerRadius, center = center)
    // The fill and the outline use the same radius; only the alpha and the stroke style differ.
    drawCircle(brain.tint.copy(alpha = 0.55f), radius = centerRadius, center = center, style = Stroke(width = 1.5f))
    // The ticker's text size scales with zoom, like every other label here.
    drawCanvasText(brain.ticker, center, 15f * scale, SBColor.text, bold = true)

    // Factor nodes
    nodes.forEachIndexed { i, node ->
        val angle = angleFor(i, nodes.size)
        val point = Offset(center.x + cos(angle) * radius, center.y + sin(angle) * radius)
        val tint = node.stance.tint
        // An opaque fill comes first so spokes and the ring don't show through the node before its
        // outline and dot are drawn.
        drawCircle(SBColor.elevated, radius = nodeRadius, center = point)
        drawCircle(
            tint.copy(alpha = 0.75f),
            radius = nodeRadius,
            center = point,
            style = Stroke(width = if (node.importance == Importance.HIGH) 2f * scale else 1.2f * scale),
        )
        drawCircle(tint, radius = 4f * scale, center = point)

        // Label below/above the node depending on radial position
        val below = sin(angle) >= 0
        val labelDistance = nodeRadius + 15f * scale
        // At scale 1 the distance is 45 px, so labels below sit 45 px down and labels above sit
        // 24.75 px up. The smaller upward offset also allows for drawCanvasText moving the
        // baseline downward.
        val labelOffsetY = if (below) labelDistance else -labelDistance * 0.55f
        // Labels are nudged sideways, away from center, by 15% of the distance: 6.75 px at scale
        // 1.
        val labelPoint = Offset(point.x + cos(angle) * (0.15f * labelDistance), point.y + labelOffsetY)
        drawCanvasText(node.title, labelPoint, 11f * scale, SBColor.secondary, bold = false)
    }
}

private fun DrawScope.drawCanvasText(
    text: String,
    center: Offset,
    sizeSp: Float,
    color: Color,
    bold: Boolean,
) {
    // Uses the platform Canvas and Paint for text, so a new Paint is built on every call during
    // each draw.
    val canvas = drawContext.canvas.nativeCanvas
    val paint = Paint().apply {
        this.color = color.toArgb()
        // The size is multiplied by density only, so the system font scale is not applied.
        textSize = sizeSp * this@drawCanvasText.density // dp -> px
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        typeface = if (bold) Typeface.create(Typeface.DEFAULT, Typeface.BOLD) else Typeface.DEFAULT
    }
    // The text is centered horizontally by Paint.Align.CENTER, and the baseline is moved down by a
    // third of the text size so the glyphs sit about centered on the point.
    canvas.drawText(text, center.x, center.y + paint.textSize / 3f, paint)
}

/** The brain's factors rendered as a readable list of tappable rows. */
@Composable
fun BrainFactorList(
    brain: StockBrain,
    modifier: Modifier = Modifier,
    onNodeSelected: (BrainNode) -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Every node is listed here, including those past MAX_ORBIT_NODES that the graph leaves
        // out.
        brain.nodes.forEach { node ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .sbPanel(color = SBColor.panel)
                    .clickable { onNodeSelected(node) }
                    .padding(14.dp),
            ) {
                // Icon tile, tinted by stance
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(node.stance.tint.copy(alpha = 0.14f)),
                ) {
                    // The tile uses the stance tint at full strength for the icon and at 14% alpha
                    // for its background.
                    Icon(node.icon, null, tint = node.stance.tint, modifier = Modifier.size(16.dp))
                }
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the text column all the width left over, so the stance tag
                // stays at the row's end.
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    modifier = Modifier.weight(1f),
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(node.title, color = SBColor.text, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold)
                        // Only HIGH importance gets a badge; every other level shows none.
                        if (node.importance == Importance.HIGH) {
                            Text(
                                "High",
                                color = SBColor.tertiary,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.clip(RoundedCornerShape(SBRadius.chip)).background(SBColor.elevated).padding(horizontal = 5.dp, vertical = 2.dp),
                            )
                        }
                    }
                    // The brain view is cut to two lines with an ellipsis so rows stay about the
                    // same height.
                    Text(node.brainView, color = SBColor.secondary, fontSize = 12.5.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, lineHeight = 17.5.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // The supporting and contradicting counts are shown as given, in their own
                        // colors.
                        Text("${node.supportingCount} for", color = SBColor.supporting, fontSize = 11.5.sp)
                        Text("${node.contradictingCount} against", color = SBColor.contradicting, fontSize = 11.5.sp)
                    }
                }
                Spacer(Modifier.width(8.dp))
                StanceTag(node.stance)
            }
        }
    }
}
