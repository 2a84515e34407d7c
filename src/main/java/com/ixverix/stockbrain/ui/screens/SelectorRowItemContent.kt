/*
 * Each invoke call takes a position in a list of StockBrain entries and draws that entry's ticker
 * as a rounded pill. The pill is active when its ticker equals the selected string, and active
 * pills use the accent colours from SBColor. Clicking a pill passes its ticker to onSelect, and
 * the class does not track which ticker is selected.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius

// Renders one ticker pill; the selected ticker is highlighted.
internal class SelectorRowItemContent(
    private val items: List<StockBrain>,
    private val selected: String,
    private val onSelect: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or an IndexOutOfBoundsException is thrown.
        val brain = items[index]
        // The comparison is exact and case-sensitive, so a ticker that differs from selected only
        // in letter case is not active.
        val active = brain.ticker == selected
        // Modifier order matters here: clip comes before background so the fill gets rounded
        // corners, and padding comes after clickable so the padded area also responds to taps.
        Text(
            text = brain.ticker,
            color = if (active) SBColor.accent else SBColor.secondary,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
            modifier =
                Modifier
                    .clip(RoundedCornerShape(SBRadius.pill))
                    .background(if (active) SBColor.accentSoft else SBColor.raised)
                    .clickable(
                        onClick =
                            remember(onSelect, brain) {
                                { onSelect(brain.ticker) }
                            },
                    ).padding(horizontal = 13.dp, vertical = 7.dp),
        )
    }
}
