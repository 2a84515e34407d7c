/*
 * Shows the research store's saved items as a scrolling list of panels, or a single empty-state
 * entry when nothing is saved. The screen reads store.state as lifecycle-aware state, so each
 * change to the saved list recomposes it. View hands the item's ticker to onOpenBrain, and the
 * remove button calls store.removeSaved, whose state update then redraws the list.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.ui.components.SectionHeader
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBSpace

@Composable
fun SavedItemsScreen(
    store: ResearchStore,
    contentPadding: PaddingValues,
    onOpenBrain: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED, so the screen reads the latest state
    // when it becomes visible again.
    val state by store.state.collectAsStateWithLifecycle()
    // Only the top and bottom insets come from contentPadding, each with extra room added (8 dp
    // and 28 dp). Its start and end values are ignored in favour of the gutter.
    LazyColumn(
        modifier = modifier.fillMaxSize().background(SBColor.bg),
        contentPadding = PaddingValues(
            start = SBSpace.gutter,
            top = contentPadding.calculateTopPadding() + 8.dp,
            end = SBSpace.gutter,
            bottom = contentPadding.calculateBottomPadding() + 28.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        if (state.saved.isEmpty()) {
            item(content = ComposableSingletonsSavedItemsScreen.emptyState)
        } else {
            // Keys must be unique per list, since duplicate ids throw in LazyColumn. Stable ids
            // let the remaining rows keep their identity after one is removed.
            items(state.saved, key = { it.id }) { item ->
                Column(Modifier.fillMaxWidth().sbPanel(SBColor.panel).padding(14.dp)) {
                    SectionHeader("${item.ticker} ${item.kind.name}")
                    Spacer(Modifier.height(6.dp))
                    // The four-line cap covers title and subtitle together, so a two-line title
                    // leaves two lines for the subtitle.
                    Text(listOf(item.title, item.subtitle).joinToString("\n"), color = SBColor.text, fontSize = 12.sp, maxLines = 4)
                    Spacer(Modifier.height(10.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // weight(1f) lets View take whatever width the icon button leaves in the
                        // row.
                        Button(onClick = { onOpenBrain(item.ticker) }, modifier = Modifier.weight(1f)) { Text("View") }
                        IconButton(onClick = { store.removeSaved(item) }, content = ComposableSingletonsSavedItemsScreen.removeIcon)
                    }
                }
            }
        }
    }
}
