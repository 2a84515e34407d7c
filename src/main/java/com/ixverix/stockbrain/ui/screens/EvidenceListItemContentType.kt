package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.EvidenceItem

// Maps a lazy list index to the content type of the item at that position.
private class EvidenceListItemContentType(
    private val contentType: (EvidenceItem) -> Any?,
    private val items: List<EvidenceItem>,
) : (Int) -> Any? {
    /**
     * Compose reuses compositions only between items whose content types are equal.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
