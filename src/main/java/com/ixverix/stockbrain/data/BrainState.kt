/*
 * Enumerates the states a brain's thesis can be in and maps each state to its display text, icon
 * and theme color. Every mapping is a computed getter, so nothing but the constant name is stored.
 * Each getter is an exhaustive when with no else branch, so a new constant fails to compile until
 * all four mappings cover it.
 */
package com.ixverix.stockbrain.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.TrendingDown
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.ixverix.stockbrain.ui.theme.SBColor
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes each constant by its name, so renaming a constant breaks data that
 * was already saved.
 */
@Serializable
enum class BrainState {
    STRENGTHENING, WEAKENING, NEW_EVIDENCE, REVIEW_REQUIRED, WATCHING;

    val label: String
        get() = when (this) {
            STRENGTHENING -> "Thesis Strengthening"
            WEAKENING -> "Thesis Weakening"
            NEW_EVIDENCE -> "New Evidence"
            REVIEW_REQUIRED -> "Review Required"
            WATCHING -> "Watching"
        }

    /**
     * Drops the "Thesis " prefix from the first two states. The other three are the same as label.
     */
    val shortLabel: String
        get() = when (this) {
            STRENGTHENING -> "Strengthening"
            WEAKENING -> "Weakening"
            NEW_EVIDENCE -> "New Evidence"
            REVIEW_REQUIRED -> "Review Required"
            WATCHING -> "Watching"
        }

    val icon: ImageVector
        get() = when (this) {
            STRENGTHENING -> Icons.Filled.TrendingUp
            WEAKENING -> Icons.Filled.TrendingDown
            NEW_EVIDENCE -> Icons.Filled.Description
            REVIEW_REQUIRED -> Icons.Filled.WarningAmber
            WATCHING -> Icons.Filled.Visibility
        }

    /**
     * REVIEW_REQUIRED and WATCHING share SBColor.watching, so only the icon or the text tells
     * those two states apart.
     */
    val tint: Color
        get() = when (this) {
            STRENGTHENING -> SBColor.supporting
            WEAKENING -> SBColor.contradicting
            NEW_EVIDENCE -> SBColor.accent
            REVIEW_REQUIRED -> SBColor.watching
            WATCHING -> SBColor.watching
        }
}
