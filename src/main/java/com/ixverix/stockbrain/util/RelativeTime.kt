/*
 * Turns epoch-millisecond timestamps into display text: ago and compact measure the whole seconds
 * elapsed before a reference time, which defaults to now, and pick the largest unit that fits,
 * while the date helpers use three fixed patterns.
 */
package com.ixverix.stockbrain.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object RelativeTime {
    /**
     * All three formatters take the default locale once, when this object is first used.
     */
    private val shortFormatter = SimpleDateFormat("MMM d", Locale.getDefault())
    private val fullFormatter = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
    private val timeFormatter = SimpleDateFormat("h:mm a", Locale.getDefault())

    /**
     * Compact relative age ("just now", "2h ago"), degrading
     * to a short date past a week.
     */
    fun ago(epochMillis: Long, reference: Long = System.currentTimeMillis()): String {
        // Future timestamps clamp to zero and read as "just now".
        val diff = ((reference - epochMillis) / 1000).coerceAtLeast(0)
        return when {
            diff < 60 -> "just now"
            diff < 3_600 -> "${diff / 60}m ago"
            diff < 86_400 -> "${diff / 3_600}h ago"
            diff < 604_800 -> {
                val d = diff / 86_400
                // 90,000 seconds gives d = 1, "yesterday"; 200,000 gives "2d ago".
                if (d == 1L) "yesterday" else "${d}d ago"
            }
            else -> shortDate(epochMillis)
        }
    }

    fun compact(epochMillis: Long, reference: Long = System.currentTimeMillis()): String {
        val diff = ((reference - epochMillis) / 1000).coerceAtLeast(0)
        return when {
            // Thirty seconds still shows "1m"; unlike ago, compact never falls back to a date.
            diff < 3_600 -> "${(diff / 60).coerceAtLeast(1)}m"
            diff < 86_400 -> "${diff / 3_600}h"
            else -> "${diff / 86_400}d"
        }
    }

    fun shortDate(epochMillis: Long): String = shortFormatter.format(Date(epochMillis))

    fun fullDate(epochMillis: Long): String = fullFormatter.format(Date(epochMillis))

    fun timeOfDay(epochMillis: Long): String = timeFormatter.format(Date(epochMillis))
}
