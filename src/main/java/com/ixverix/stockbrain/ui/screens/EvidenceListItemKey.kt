package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.EvidenceItem

// Maps a lazy list index to the key of the item at that position.
private class EvidenceListItemKey(
    private val key: (EvidenceItem) -> Any,
    private val items: List<EvidenceItem>,
) : (Int) -> Any {
    /**
     * The index must lie within items. Keys must be unique within the list.
     */
    override fun invoke(index: Int) = key(items[index])
}
