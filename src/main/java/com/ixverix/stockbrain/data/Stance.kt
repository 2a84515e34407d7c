/*
 * Lists the four verdicts a user can give evidence and maps each one to a label, an icon and an
 * SBColor tint. Each getter uses a when with no else branch, so any new entry must be added to
 * every getter.
 */
package com.ixverix.stockbrain.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.DonutLarge
import androidx.compose.material.icons.filled.QuestionAnswer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.ixverix.stockbrain.ui.theme.SBColor
import kotlinx.serialization.Serializable

/** User verdict on a piece of evidence. */
@Serializable
enum class Stance {
    /**
     * Entries are serialized by name, so renaming one breaks values stored under the old name.
     */
    SUPPORTING,
    CONTRADICTING,
    QUESTION,
    NEUTRAL;

    val label: String
        get() = when (this) {
            SUPPORTING -> "Supporting"
            CONTRADICTING -> "Contradicting"
            QUESTION -> "Open Question"
            NEUTRAL -> "Context"
        }

    val icon: ImageVector
        get() = when (this) {
            // Shares its icon with CONTRADICTING, so the two differ only in label and tint.
            SUPPORTING -> Icons.Filled.Description
            CONTRADICTING -> Icons.Filled.Description
            QUESTION -> Icons.Filled.QuestionAnswer
            NEUTRAL -> Icons.Filled.DonutLarge
        }

    val tint: Color
        get() = when (this) {
            SUPPORTING -> SBColor.supporting
            CONTRADICTING -> SBColor.contradicting
            QUESTION -> SBColor.question
            NEUTRAL -> SBColor.secondary
        }
}
