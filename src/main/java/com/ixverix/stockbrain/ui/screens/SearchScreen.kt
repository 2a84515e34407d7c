/*
 * Builds the search screen for research brains. Each keystroke updates the remembered query, and a
 * LaunchedEffect keyed on it replaces the results with store.search(query). The screen then
 * chooses what to show: trending suggestions for a blank query, an empty-state message when
 * nothing matches, or a lazy list with a brains panel and factor hits. Every row tap passes a
 * ticker to onOpenBrain, and the close button calls onBack without touching the query.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixverix.stockbrain.data.NodeHit
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.SearchResults
import com.ixverix.stockbrain.ui.components.BrainRow
import com.ixverix.stockbrain.ui.components.EmptyState
import com.ixverix.stockbrain.ui.components.GroupedPanel
import com.ixverix.stockbrain.ui.components.PanelDivider
import com.ixverix.stockbrain.ui.components.SectionHeader
import com.ixverix.stockbrain.ui.components.StanceTag
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBSpace

/**
 * Only the top inset of contentPadding goes on the outer column. The bottom inset is added inside
 * the results list, so the list scrolls under a bottom bar but its last row can still scroll clear
 * of it.
 */
@Composable
fun SearchScreen(
    store: ResearchStore,
    contentPadding: PaddingValues,
    onOpenBrain: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The query is held with remember, not rememberSaveable, so it is kept across recompositions
    // but not across a configuration change.
    var query by remember { mutableStateOf("") }
    // This starts as an empty SearchResults. After each edit it keeps showing the previous query's
    // results until the relaunched effect assigns new ones.
    var results by remember { mutableStateOf(SearchResults()) }
    val focus = remember { FocusRequester() }

    // Re-run the search whenever the query changes.
    LaunchedEffect(query) { results = store.search(query) }
    // Keyed on Unit, so focus is requested once when the screen enters composition. It runs after
    // composition, so the focusRequester modifier on the text field is already attached.
    LaunchedEffect(Unit) { focus.requestFocus() }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SBColor.bg)
            .padding(top = contentPadding.calculateTopPadding()),
    ) {
        // Search bar with a back button.
        Row(
            modifier = Modifier.fillMaxWidth().padding(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Closing only calls onBack. The query and results are not reset here.
            IconButton(onClick = onBack) { Icon(Icons.Filled.Close, contentDescription = null, tint = SBColor.text) }
            // The field is weighted 1f, so it takes all the row width left after the close button
            // and the trailing spacer. ImeAction.Search only changes the keyboard's action key,
            // because no keyboardActions are supplied.
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.weight(1f).focusRequester(focus),
                singleLine = true,
                placeholder = { Text("Ticker, company, or an idea") },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = SBColor.text,
                    unfocusedTextColor = SBColor.text,
                    focusedContainerColor = SBColor.raised,
                    unfocusedContainerColor = SBColor.raised,
                    cursorColor = SBColor.accent,
                    focusedBorderColor = SBColor.borderStrong,
                    unfocusedBorderColor = SBColor.border,
                ),
            )
            // This adds an 8 dp gap on the right edge, matching the space the close button takes
            // on the left.
            Spacer(Modifier.width(8.dp))
        }

        when {
            // The blank check comes first, so a query of only spaces, such as "  ", shows
            // suggestions even if results from an earlier query are still held.
            query.isBlank() -> SearchSuggestions(store, onOpenBrain)
            // This branch is reached only for a non-blank query whose results have no brains and
            // no node hits.
            results.isEmpty -> EmptyState(
                title = "No research matches “$query”",
                body = "StockBrain only searches companies it maintains a brain for, and the factors inside them.",
                icon = Icons.Filled.Search,
            )
            else -> LazyColumn(
                contentPadding = PaddingValues(
                    start = SBSpace.gutter, end = SBSpace.gutter,
                    top = 0.dp,
                    bottom = contentPadding.calculateBottomPadding() + 24.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                // All brains go into one lazy item, so the whole panel is composed at once rather
                // than row by row.
                if (results.brains.isNotEmpty()) item {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        SectionHeader("Brains")
                        GroupedPanel {
                            results.brains.forEachIndexed { i, brain ->
                                if (i > 0) PanelDivider()
                                // The unread flag is read from the store for each brain each time
                                // this panel recomposes.
                                BrainRow(brain, hasUnread = store.hasUnread(brain.ticker),
                                    onClick = { onOpenBrain(brain.ticker) })
                            }
                        }
                    }
                }
                if (results.nodes.isNotEmpty()) {
                    item { SectionHeader("Factors and concepts") }
                    // Hits are keyed by id, so the ids must be unique within the list, because
                    // LazyColumn rejects duplicate keys.
                    items(results.nodes, key = { it.id }) { hit ->
                        NodeHitRow(hit, onClick = { onOpenBrain(hit.ticker) })
                    }
                }
            }
        }
    }
}

// --- Empty-query state: trending brains --------------------------------------

@Composable
private fun SearchSuggestions(store: ResearchStore, onOpenBrain: (String) -> Unit) {
    // This shows at most six brains. With fewer, it shows them all. With none, only the header and
    // an empty panel appear.
    val trending = store.trending.take(6)
    LazyColumn(
        contentPadding = PaddingValues(SBSpace.gutter),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { SectionHeader("Trending") }
        item {
            GroupedPanel {
                trending.forEachIndexed { i, brain ->
                    if (i > 0) PanelDivider()
                    BrainRow(brain, onClick = { onOpenBrain(brain.ticker) })
                }
            }
        }
    }
}

/**
 * This renders one factor or concept hit, and tapping it opens the brain of the hit's ticker.
 */
@Composable
private fun NodeHitRow(hit: NodeHit, onClick: () -> Unit) {
    // clickable comes after sbPanel but before padding, so the whole panel, including its 14 dp
    // inner padding, responds to taps.
    Column(
        modifier = Modifier.fillMaxWidth().sbPanel(color = SBColor.panel)
            .clickable(onClick = onClick).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // The ticker label sits beside the node's stance tag, on a line above the title.
            Text(hit.ticker, color = SBColor.secondary, fontSize = 11.sp,
                fontWeight = FontWeight.Bold, letterSpacing = 0.4.sp)
            StanceTag(hit.node.stance)
        }
        Text(hit.node.title, color = SBColor.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        // The brain's view text is limited to two lines and ends with an ellipsis when longer,
        // which keeps each hit row roughly the same height.
        Text(hit.node.brainView, color = SBColor.secondary, fontSize = 12.5.sp, lineHeight = 18.sp,
            maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}
