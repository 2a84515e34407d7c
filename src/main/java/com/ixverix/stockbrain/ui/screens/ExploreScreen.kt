/*
 * Renders the explore tab as one vertical list: a header, then either a loading placeholder or
 * five horizontal shelves of brain cards. The store's state is read only to choose between those
 * two branches, while each shelf takes its brains from a separate list on the store. Every shelf
 * goes through the shelf helper, which pairs a section header with a card row and takes a lambda
 * that builds each card's caption. Tapping a card passes the brain's ticker to onOpenBrain, and
 * only the thesis-changes shelf adds a header action, which calls onOpenCompare.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.components.ExploreBrainCard
import com.ixverix.stockbrain.ui.components.SectionHeader
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBSpace
import com.ixverix.stockbrain.util.CountFormat

@Composable
fun ExploreScreen(
    store: ResearchStore,
    contentPadding: PaddingValues,
    onOpenBrain: (String) -> Unit,
    onOpenCompare: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection follows the lifecycle, so updates pause while the screen is below the started
    // state, and each new state recomposes the list below.
    val state by store.state.collectAsStateWithLifecycle()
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
        item(content = ComposableSingletonsExploreScreen.header)

        // The placeholder appears only while loading with no brains in state yet, so a reload
        // while brains already exist keeps the shelves on screen.
        if (state.isLoading && state.brains.isEmpty()) {
            item(content = ComposableSingletonsExploreScreen.loading)
        } else {
            shelf("Trending", "Most followed brains this week", store.trending, onOpenBrain) { brain ->
                "${CountFormat.compact(brain.followers)} following"
            }
            shelf("Most Active", "Brains processing the most new material", store.mostActive, onOpenBrain) { brain ->
                "${brain.changes.size} recorded changes"
            }
            shelf("Biggest Thesis Changes", "Where the brain revised its own view", store.biggestChanges, onOpenBrain, actionLabel = "Compare", onAction = onOpenCompare) { brain ->
                brain.headlineChange
            }
            shelf("Most Debated", "Supporting and contradicting evidence close together", store.mostDebated, onOpenBrain) { brain ->
                "${brain.supportingCount} for · ${brain.contradictingCount} against"
            }
            shelf("Recently Updated", "Newest research first", store.recentlyUpdated, onOpenBrain) { brain ->
                "${brain.openQuestionCount} open questions"
            }
        }
    }
}

/**
 * Emits a single outer-list item per shelf, so a header and its row scroll in and out together;
 * metric turns a brain into that card's caption line.
 */
private fun LazyListScope.shelf(
    title: String,
    subtitle: String,
    brains: List<StockBrain>,
    onOpenBrain: (String) -> Unit,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    metric: (StockBrain) -> String,
) {
    item {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            SectionHeader(
                title,
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = SBSpace.gutter),
                subtitle,
                actionLabel,
                onAction,
            )
            LazyRow(
                contentPadding = PaddingValues(horizontal = SBSpace.gutter),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Cards are keyed by ticker, so each ticker may appear only once per list; Compose
                // throws when two items in the same lazy row share a key.
                items(brains, key = { it.ticker }) { brain ->
                    ExploreBrainCard(brain, metric = metric(brain)) { onOpenBrain(brain.ticker) }
                }
            }
        }
    }
}
