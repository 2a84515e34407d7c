/*
 * Provides the explore screen's title block and loading placeholder as lambdas held in an object.
 * Each is built once and takes no parameters. The LazyItemScope receiver lets callers pass them
 * directly as lazy list item content.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixverix.stockbrain.ui.components.LoadingPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBSpace

// Shared stateless composable lambdas used by the explore screen.
internal object ComposableSingletonsExploreScreen {
    /**
     * Both texts sit in one Column, so the gutter padding applies to the whole block and the
     * subtitle stays directly beneath the title.
     */
    internal val header: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(horizontal = SBSpace.gutter),
        ) {
            // A letter spacing of -0.8sp tightens the 30sp bold title.
            Text(
                text = "Explore",
                color = SBColor.text,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.8).sp,
            )
            // A 3dp top padding separates the subtitle from the title above it.
            Text(
                text = "Every company StockBrain maintains a brain for",
                modifier = Modifier.padding(top = 3.dp),
                color = SBColor.tertiary,
                fontSize = 13.sp,
            )
        }
    }

    /**
     * Gutter padding gives the loading panel the same horizontal inset as the header.
     */
    internal val loading: @Composable LazyItemScope.() -> Unit = {
        LoadingPanel(
            modifier = Modifier.padding(horizontal = SBSpace.gutter),
        )
    }
}
