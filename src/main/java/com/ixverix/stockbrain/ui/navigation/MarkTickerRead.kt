package com.ixverix.stockbrain.ui.navigation

import com.ixverix.stockbrain.data.ResearchStore

/**
 * Marks [ticker]'s brain as read in [store]. Run from a coroutine launched
 * by the navigation graph.
 */
internal suspend fun markTickerRead(
    store: ResearchStore,
    ticker: String,
) {
    // Passes the ticker through unchanged; no trimming or case normalization happens here.
    store.markRead(ticker)
}
