package com.ixverix.stockbrain.ui.theme

import androidx.compose.ui.graphics.Color

/** An opaque colour from a six-digit RGB hex string such as "76B900". */
fun colorFromHex(hex: String): Color = Color(0xFF000000 or hex.toLong(16))
