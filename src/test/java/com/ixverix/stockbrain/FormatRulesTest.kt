/*
 * Fixes the boundaries of RelativeTime and CountFormat at a fixed now, so the results do not
 * depend on the clock.
 */
package com.ixverix.stockbrain

import com.ixverix.stockbrain.util.CountFormat
import com.ixverix.stockbrain.util.RelativeTime
import org.junit.Assert.assertEquals
import org.junit.Test

class FormatRulesTest {
    private val now = 1_700_000_000_000L
    /**
     * ago and compact take seconds before now, convert them to milliseconds, and pass now
     * explicitly to the formatter.
     */
    private fun ago(seconds: Long) = RelativeTime.ago(now - seconds * 1000, now)
    private fun compact(seconds: Long) = RelativeTime.compact(now - seconds * 1000, now)

    @Test
    fun relativeTimeBounds() {
        // Traced bounds: -120 (two minutes in the future) and 59 both read "just now", and 60
        // reads "1m ago". 3,599 is "59m ago" and 3,600 is "1h ago". 86,399 is "23h ago" and 86,400
        // is "yesterday". 604,799 is still "6d ago".
        assertEquals(listOf("just now", "just now", "1m ago", "59m ago", "1h ago", "23h ago", "yesterday", "2d ago", "6d ago"),
            listOf(-120L, 59, 60, 3_599, 3_600, 86_399, 86_400, 172_800, 604_799).map { ago(it) })
        // At exactly seven days (604,800 seconds) ago, ago switches to the short date form.
        assertEquals(RelativeTime.shortDate(now - 604_800_000L), ago(604_800))
        // compact never shows less than 1m: -5 and 0 both read "1m". 691,200 seconds is eight
        // days, and compact keeps counting days past the week instead of switching to a date.
        assertEquals(listOf("1m", "1m", "59m", "1h", "23h", "1d", "8d"),
            listOf(-5L, 0, 3_599, 3_600, 86_399, 86_400, 691_200).map { compact(it) })
    }

    @Test
    fun countFormatBounds() {
        // Counts under 1,000 are printed as they are. Thousands and millions get one decimal. A
        // negative count is printed as a plain integer, so -1,500 gives "-1500", not "-1.5k".
        assertEquals(listOf("999", "1.0k", "1.5k", "1.0M", "2.5M", "-1500"),
            listOf(999, 1_000, 1_500, 1_000_000, 2_500_000, -1_500).map { CountFormat.compact(it) })
    }
}
