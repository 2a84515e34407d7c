/*
 * Builds the Home tab as one vertical lazy list driven by the store's state flow. Each state
 * emission recomputes the followed brains, significant changes and recent learning, and these
 * decide which sections exist. The header row is always present, followed by either a loading
 * panel or the brains row and the changes panel. The learning panel appears only when there is
 * learning, and a trailing spacer item comes last. Taps on cards and events pass a ticker to
 * onSelectTicker, and the header and section actions call the other navigation callbacks.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.ixverix.stockbrain.data.FeedEvent
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.ui.components.EventRow
import com.ixverix.stockbrain.ui.components.GroupedPanel
import com.ixverix.stockbrain.ui.components.LoadingPanel
import com.ixverix.stockbrain.ui.components.PanelDivider
import com.ixverix.stockbrain.ui.components.SectionHeader
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBSpace

/**
 * The Home tab: the followed brains as status cards, the significant changes and what the brains
 * learned recently, with shortcuts to search, the feed and explore.
 */
@Composable
fun HomeScreen(
    store: ResearchStore,
    contentPadding: PaddingValues,
    onSelectTicker: (String) -> Unit,
    onOpenSearch: () -> Unit,
    onOpenFeed: () -> Unit,
    onOpenExplore: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collected only while the lifecycle is at least started, so state changes do not recompose
    // the screen in the background.
    val state by store.state.collectAsStateWithLifecycle()
    // Keyed on the state, so the screen redraws when research loads or follows change.
    val followed = remember(state) { store.followedBrains }
    val changes = remember(state) { store.getSignificantChanges() }
    val learning = remember(state) { store.getRecentLearning() }

    // Rows take the gutter themselves, so the status cards can scroll out to the screen edge.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(SBColor.bg),
        contentPadding = PaddingValues(
            top = contentPadding.calculateTopPadding() + 8.dp,
            bottom = contentPadding.calculateBottomPadding() + 28.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(SBSpace.section),
    ) {
        // The title row adds the gutter itself; its count line reads unreadCount straight from the
        // store on every recomposition.
        item {
            Row(
                modifier = Modifier.padding(horizontal = SBSpace.gutter),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(
                        text = "StockBrain",
                        color = SBColor.text,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-0.8).sp,
                    )
                    Text(
                        text = "${followed.size} followed · ${store.unreadCount} with new activity",
                        modifier = Modifier.padding(top = 3.dp),
                        color = SBColor.tertiary,
                        fontSize = 13.sp,
                    )
                }
                // The only icon action, labelled Search for accessibility.
                IconButton(onClick = onOpenSearch) {
                    Icon(Icons.Filled.Search, contentDescription = "Search", tint = SBColor.text)
                }
            }
        }

        // As on Explore, the loading block shows only while nothing is cached.
        if (state.isLoading && state.brains.isEmpty()) {
            // The loading panel keeps the same gutter as the other sections.
            item { LoadingPanel(Modifier.padding(horizontal = SBSpace.gutter)) }
        } else {
            item {
                // The section header is padded but the LazyRow is not; the row's own content
                // padding lines the first card up with the gutter and still lets cards scroll
                // under the edge.
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    SectionHeader(
                        title = "Your brains",
                        modifier = Modifier.fillMaxWidth().padding(horizontal = SBSpace.gutter),
                        subtitle = "Where each followed thesis stands",
                        actionLabel = "Explore brains",
                        onAction = onOpenExplore,
                    )
                    // An empty followed list shows a hint instead of an empty row.
                    if (followed.isEmpty()) {
                        Text(
                            text = "Follow a company from Explore and its brain will appear here.",
                            modifier = Modifier.padding(horizontal = SBSpace.gutter),
                            color = SBColor.tertiary,
                            fontSize = 13.sp,
                        )
                    } else {
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = SBSpace.gutter),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            // Tickers key the items, so a card keeps its place and state when the
                            // followed order changes; LazyRow requires these keys to be unique.
                            items(followed.size, key = { followed[it].ticker }) { index ->
                                FollowedBrainItemContent(followed, store, onSelectTicker)(this, index)
                            }
                        }
                    }
                }
            }

            item {
                Column(
                    modifier = Modifier.padding(horizontal = SBSpace.gutter),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    SectionHeader(
                        title = "Significant changes",
                        subtitle = "Thesis changes and new questions across every brain",
                        actionLabel = "Open feed",
                        onAction = onOpenFeed,
                    )
                    if (changes.isEmpty()) {
                        ComposableSingletonsHomeScreen.noChanges(this)
                    } else {
                        // At most five events are shown here; the Open feed action leads to the
                        // rest.
                        EventPanel(changes.take(5), onSelectTicker)
                    }
                }
            }

            // The learning section disappears entirely when empty, unlike changes, whose header
            // always shows.
            if (learning.isNotEmpty()) {
                item {
                    Column(
                        modifier = Modifier.padding(horizontal = SBSpace.gutter),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        SectionHeader(title = "Recent learning", subtitle = "What the brains read lately")
                        EventPanel(learning.take(5), onSelectTicker)
                    }
                }
            }
        }
        // Added after either branch, so the spacer ends the list whether or not content has
        // loaded.
        item(content = ComposableSingletonsHomeScreen.bottomSpacer)
    }
}

/** Events in one grouped panel; a row opens its brain. */
@Composable
private fun EventPanel(events: List<FeedEvent>, onSelectTicker: (String) -> Unit) {
    // Dividers go only between rows: index 0 gets none, so three events give two dividers.
    GroupedPanel {
        events.forEachIndexed { i, event ->
            if (i > 0) PanelDivider()
            // Each event opens the brain of its own ticker.
            EventRow(event, onClick = { onSelectTicker(event.ticker) })
        }
    }
}
