/*
 * Fixed corner radius values in dp for cards, tiles, chips and pills.
 */
package com.ixverix.stockbrain.ui.theme

import androidx.compose.ui.unit.dp

/** Corner radius tokens. */
object SBRadius {
    val card = 14.dp
    val tile = 12.dp
    val chip = 10.dp
    val pill = 999.dp
}
