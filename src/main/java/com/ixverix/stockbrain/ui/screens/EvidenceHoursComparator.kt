/*
 * Orders evidence items by hoursAgo alone; equal values compare as 0, so stable sorts keep their
 * input order.
 */
package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.EvidenceItem

class EvidenceHoursComparator : Comparator<EvidenceItem> {
    /**
     * Smaller hoursAgo sorts first.
     */
    override fun compare(a: EvidenceItem, b: EvidenceItem): Int = compareValues(a.hoursAgo, b.hoursAgo)
}
