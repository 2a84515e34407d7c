/*
 * Serializable kind of brain change, each mapped to a display label and a theme colour.
 */
package com.ixverix.stockbrain.data

import androidx.compose.ui.graphics.Color
import com.ixverix.stockbrain.ui.theme.SBColor
import kotlinx.serialization.Serializable

@Serializable
enum class ChangeKind {
    STRENGTHENED, WEAKENED, NEW, QUESTION_OPENED, RESOLVED, REMOVED;

    /**
     * This is an exhaustive when, so a new constant needs a label and a tint before the code
     * compiles.
     */
    val label: String
        get() = when (this) {
            STRENGTHENED -> "Strengthened"
            WEAKENED -> "Weakened"
            NEW -> "New"
            QUESTION_OPENED -> "Question opened"
            RESOLVED -> "Resolved"
            REMOVED -> "Removed"
        }

    /**
     * RESOLVED shares the supporting colour with STRENGTHENED, so the two differ only by label.
     */
    val tint: Color
        get() = when (this) {
            STRENGTHENED -> SBColor.supporting
            WEAKENED -> SBColor.contradicting
            NEW -> SBColor.accent
            QUESTION_OPENED -> SBColor.question
            RESOLVED -> SBColor.supporting
            REMOVED -> SBColor.secondary
        }
}
