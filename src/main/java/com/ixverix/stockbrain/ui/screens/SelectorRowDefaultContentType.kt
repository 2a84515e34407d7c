package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.StockBrain

// Default content type for selector row items: none.
private object SelectorRowDefaultContentType : (StockBrain) -> Nothing? {
    /**
     * Every ticker gets the same null content type, so any pill's composition can be reused for
     * another.
     */
    override fun invoke(item: StockBrain) = null
}
