/*
 * Formats counts with one decimal in thousands or millions, so 1_234_567 becomes "1.2M"; values
 * below 1,000 stay whole.
 */
package com.ixverix.stockbrain.util

import java.util.Locale

/** Compact formatting for counts (“1.2k”, “3.4M”). */
object CountFormat {
    fun compact(value: Int): String = when {
        value >= 1_000_000 -> String.format(Locale.US, "%.1fM", value / 1_000_000.0)
        value >= 1_000 -> String.format(Locale.US, "%.1fk", value / 1_000.0)
        else -> value.toString()
    }
}
