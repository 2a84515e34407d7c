/*
 * Supplies the feed screen's heading and loading placeholder as reusable lazy list item lambdas.
 * Unlike the explore versions, neither adds horizontal padding, so any inset comes from the
 * caller.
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

// Shared stateless composable lambdas used by the feed screen.
internal object ComposableSingletonsFeedScreen {
    /**
     * The Column carries no modifier, so the title and subtitle have no padding of their own.
     */
    internal val header: @Composable LazyItemScope.() -> Unit = {
        Column {
            Text(
                text = "Feed",
                color = SBColor.text,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.8).sp,
            )
            // A 3dp top padding separates the subtitle from the title.
            Text(
                text = "Everything the brains have done recently",
                modifier = Modifier.padding(top = 3.dp),
                color = SBColor.tertiary,
                fontSize = 13.sp,
            )
        }
    }

    /**
     * LoadingPanel is called with its default arguments only.
     */
    internal val loading: @Composable LazyItemScope.() -> Unit = {
        LoadingPanel()
    }
}
