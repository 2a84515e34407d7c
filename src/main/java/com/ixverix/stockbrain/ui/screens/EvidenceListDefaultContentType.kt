package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.EvidenceItem

// Default content type for evidence list items: none.
private object EvidenceListDefaultContentType : (EvidenceItem) -> Nothing? {
    /**
     * Every evidence item gets the same null content type, so any card's composition can be
     * reused.
     */
    override fun invoke(item: EvidenceItem) = null
}
