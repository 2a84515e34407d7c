package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.StockBrain

// Maps a lazy list index to the key of the item at that position.
private class SelectorRowItemKey(
    private val key: (StockBrain) -> Any,
    private val items: List<StockBrain>,
) : (Int) -> Any {
    /**
     * The index must lie within items. Keys must be unique, since Compose rejects duplicate keys
     * in one lazy list.
     */
    override fun invoke(index: Int) = key(items[index])
}
