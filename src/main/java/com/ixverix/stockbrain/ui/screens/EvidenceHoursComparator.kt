package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.EvidenceItem

class EvidenceHoursComparator<T> : Comparator<T> {
    /**
     * Smaller hoursAgo sorts first; any element that is not an EvidenceItem throws
     * ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as EvidenceItem).hoursAgo, (b as EvidenceItem).hoursAgo)
}
