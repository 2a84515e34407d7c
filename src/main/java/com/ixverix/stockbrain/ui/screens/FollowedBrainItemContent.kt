/*
 * Renders one followed brain at a given list index as a BrainStatusCard, with the unread flag read
 * from the store; a tap passes the brain's ticker to onOpenBrain.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.components.BrainStatusCard

class FollowedBrainItemContent(
    private val items: List<StockBrain>,
    private val store: ResearchStore,
    private val onOpenBrain: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items; the lazy row guarantees this by using items.size as its
        // count.
        val brain = items[index]
        BrainStatusCard(
            brain = brain,
            hasUnread = store.hasUnread(brain.ticker),
            onClick = { onOpenBrain(brain.ticker) },
        )
    }
}
