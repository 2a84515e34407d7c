/*
 * Fixed dp spacing values shared for gutters, sections, cards and rows.
 */
package com.ixverix.stockbrain.ui.theme

import androidx.compose.ui.unit.dp

/** Spacing tokens. */
object SBSpace {
    val gutter = 16.dp
    val section = 28.dp
    val card = 16.dp
    val row = 12.dp
}
