/*
 * Holds the settings screen's fixed sections as reusable lazy list item lambdas. The appearance
 * block stacks a SectionHeader above a panel. The disclaimer and the two notification notices are
 * single Text items in the tertiary colour. None takes parameters or reads state, so the screen
 * alone decides when each appears.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixverix.stockbrain.ui.components.SectionHeader
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor

// Shared stateless composable lambdas used by the settings screen.
internal object ComposableSingletonsSettingsScreen {
    /**
     * The outer Column spaces the header and the panel 10dp apart.
     */
    internal val appearance: @Composable LazyItemScope.() -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            SectionHeader(
                title = "Appearance",
            )
            // Modifiers apply in order. First fillMaxWidth, then sbPanel with the panel colour,
            // then 14dp of padding. The padding therefore sits inside the area sbPanel decorates,
            // not outside it. Inside the panel, the Column spaces the two texts 6dp apart.
            Column(
                modifier = Modifier.fillMaxWidth().sbPanel(SBColor.panel).padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Only "Dark" is shown, as a static label with no selection control.
                Text(
                    text = "Dark",
                    color = SBColor.text,
                    fontSize = 14.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Explains why there is no light option. The 17sp line height spaces the wrapped
                // 12.5sp text.
                Text(
                    text = "StockBrain is designed for long reading sessions in dark surfaces. A light theme is deliberately not offered.",
                    color = SBColor.tertiary,
                    fontSize = 12.5.sp,
                    lineHeight = 17.sp,
                )
            }
        }
    }

    /**
     * Uses the same 4dp padding and 12sp text with 17sp line height as the profile disclaimer, but
     * the wording is longer.
     */
    internal val disclaimer: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "StockBrain summarises public filings, transcripts and metrics. It is research, not investment advice, and it never issues price targets or recommendations.",
            modifier = Modifier.padding(horizontal = 4.dp),
            color = SBColor.tertiary,
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )
    }

    /**
     * Unlike the disclaimer, it has no horizontal padding, so it follows the caller's inset.
     */
    internal val notificationsNotice: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Each followed brain can alert you on its own terms. Delivery starts once notifications are enabled for this device.",
            color = SBColor.tertiary,
            fontSize = 12.5.sp,
            lineHeight = 18.sp,
        )
    }

    /**
     * Shown as a single line of 13sp text, not as an EmptyState.
     */
    internal val noFollowedBrains: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Follow a brain to configure its notifications.",
            color = SBColor.tertiary,
            fontSize = 13.sp,
        )
    }
}
