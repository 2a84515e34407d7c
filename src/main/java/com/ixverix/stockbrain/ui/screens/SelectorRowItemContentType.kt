package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.StockBrain

// Maps a lazy list index to the content type of the item at that position.
private class SelectorRowItemContentType(
    private val contentType: (StockBrain) -> Any?,
    private val items: List<StockBrain>,
) : (Int) -> Any? {
    /**
     * Compose reuses compositions only between items whose content types are equal.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
