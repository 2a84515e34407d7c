/*
 * Each invoke call takes a position in the evidence list and draws the EvidenceCard for the item
 * there. The card is given the store and ticker held by this class, plus a click action that
 * passes the item's sourceId to onOpenSource.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.ixverix.stockbrain.data.EvidenceItem
import com.ixverix.stockbrain.data.ResearchStore

// Renders one evidence card that opens its source when clicked.
private class EvidenceListItemContent(
    private val items: List<EvidenceItem>,
    private val store: ResearchStore,
    private val ticker: String,
    private val onOpenSource: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or an IndexOutOfBoundsException is thrown.
        val item = items[index]
        // The click lambda is remembered with onOpenSource and item as keys, so the card receives
        // the same instance until either of them changes.
        EvidenceCard(
            store,
            ticker,
            item,
            remember(onOpenSource, item) {
                {
                    onOpenSource(item.sourceId)
                }
            },
        )
    }
}
