/*
 * Shows a scrolling list of research activity events drawn from the store's collected UI state. A
 * local segment index chooses between the full feed and the store's followed feed. The list shows
 * a header and the segment row first, then a stale banner whose retry calls store.refresh(). It
 * ends with one of three things: a loading item, an empty state, or one row per event, where
 * tapping a row passes that event's ticker to onOpenBrain.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Podcasts
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.ui.components.EmptyState
import com.ixverix.stockbrain.ui.components.EventRow
import com.ixverix.stockbrain.ui.components.StaleBanner
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBSpace

/**
 * The Feed screen: activity events, with an All/Following segment, the shared
 * stale banner, and an empty state.
 */
@Composable
fun FeedScreen(
    store: ResearchStore,
    contentPadding: PaddingValues,
    onOpenBrain: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // State is collected only while the lifecycle is at least STARTED, and each new emission
    // recomposes the screen.
    val ui by store.state.collectAsStateWithLifecycle()
    // 0 means All and 1 means Following; because this is plain remember, the choice resets when
    // the composable leaves composition or the configuration changes.
    var segment by remember { mutableIntStateOf(0) }
    // The Following list comes straight from the store rather than from the collected ui snapshot.
    val events = if (segment == 0) ui.feed else store.followedFeed

    // The padding adds spacing on top of the scaffold insets; for example, a 64dp top inset gives
    // 72dp of top padding.
    LazyColumn(
        modifier = modifier.fillMaxSize().background(SBColor.bg),
        contentPadding = PaddingValues(SBSpace.gutter, top = contentPadding.calculateTopPadding() + 8.dp,
            end = SBSpace.gutter, bottom = contentPadding.calculateBottomPadding() + 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(content = ComposableSingletonsFeedScreen.header)
        item {
            SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                // Each index i serves both as the segment value and as the position passed to
                // itemShape(i, 2), which shapes the two buttons as the ends of one row.
                listOf("All brains", "Following").forEachIndexed { i, label ->
                    SegmentedButton(
                        selected = segment == i, onClick = { segment = i }, shape = SegmentedButtonDefaults.itemShape(i, 2),
                        colors = SegmentedButtonDefaults.colors(
                            activeContainerColor = SBColor.elevated, activeContentColor = SBColor.text, activeBorderColor = SBColor.borderStrong,
                            inactiveContainerColor = SBColor.bg, inactiveContentColor = SBColor.secondary, inactiveBorderColor = SBColor.border,
                        ),
                    ) { Text(label, fontSize = 13.sp, fontWeight = FontWeight.Medium) }
                }
            }
        }
        // The banner sits above the content whenever the data is stale, including while events are
        // shown.
        if (ui.isStale) item { StaleBanner(ui.lastSyncedMillis, onRetry = { store.refresh() }) }
        when {
            // The loading item appears only when nothing is cached, so existing events stay
            // visible during a reload; rows are keyed by event id, which must be unique within the
            // list.
            ui.isLoading && events.isEmpty() -> item(content = ComposableSingletonsFeedScreen.loading)
            // The title and body text change with the segment so that an empty Following list
            // points the user toward following more companies.
            events.isEmpty() -> item {
                EmptyState(
                    if (segment == 1) "No activity from your brains" else "No activity yet",
                    if (segment == 1) "Follow more companies to see their research activity here."
                    else "When a brain reads a document or revises a view, it shows up here.",
                    Icons.Filled.Podcasts,
                )
            }
            else -> items(events, key = { it.id }) { e ->
                EventRow(e, Modifier.sbPanel(SBColor.panel), onClick = { onOpenBrain(e.ticker) })
            }
        }
    }
}
