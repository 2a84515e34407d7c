/*
 * Holds the compare screen's fixed introduction as a lambda stored in an object, so every
 * reference gets the same instance instead of a new lambda each time.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBSpace

// Shared stateless composable lambdas used by the compare screen.
internal object ComposableSingletonsCompareScreen {
    /**
     * Gutter padding insets the note horizontally, and the 18sp line height gives the wrapped
     * 12.5sp text extra space between lines.
     */
    internal val intro: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Compare how two brains see their own theses. This compares research state, not investment merit.",
            modifier = Modifier.padding(horizontal = SBSpace.gutter),
            color = SBColor.tertiary,
            fontSize = 12.5.sp,
            lineHeight = 18.sp,
        )
    }
}
