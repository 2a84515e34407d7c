/*
 * Provides the profile screen's title and disclaimer as reusable lazy list item lambdas. Both use
 * fixed strings and theme colours, so they take no input.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixverix.stockbrain.ui.theme.SBColor

// Shared stateless composable lambdas used by the profile screen.
internal object ComposableSingletonsProfileScreen {
    /**
     * Uses the same 30sp bold style and -0.8sp letter spacing as the other screen titles, but has
     * no subtitle and no padding.
     */
    internal val title: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Profile",
            color = SBColor.text,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = (-0.8).sp,
        )
    }

    /**
     * The 4dp horizontal padding is a small inset. The 17sp line height is 5sp more than the 12sp
     * font size, which spaces out the wrapped lines.
     */
    internal val disclaimer: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "StockBrain is a research tool. It does not provide investment advice, price targets or recommendations.",
            modifier = Modifier.padding(horizontal = 4.dp),
            color = SBColor.tertiary,
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )
    }
}
