/*
 * Sorts feed entries into four kinds and gives each kind a display label, a Material icon and a
 * theme tint. Each property is an exhaustive when, so a new constant will not compile until every
 * property handles it.
 */
package com.ixverix.stockbrain.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.QuestionAnswer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.ixverix.stockbrain.ui.theme.SBColor
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization stores an enum by its constant name, so renaming a constant changes the
 * stored form, while label text can change freely.
 */
@Serializable
enum class FeedKind {
    THESIS_CHANGE, LEARNED, QUESTION, EVIDENCE;

    /**
     * This is recomputed on every access and not stored, so the constants carry no state of their
     * own.
     */
    val label: String get() = when (this) {
        THESIS_CHANGE -> "Thesis change"
        LEARNED -> "Learned"
        QUESTION -> "New question"
        EVIDENCE -> "New evidence"
    }

    val icon: ImageVector get() = when (this) {
        THESIS_CHANGE -> Icons.Filled.Autorenew
        LEARNED -> Icons.Filled.MenuBook
        QUESTION -> Icons.Filled.QuestionAnswer
        EVIDENCE -> Icons.Filled.Description
    }

    val tint: Color get() = when (this) {
        THESIS_CHANGE -> SBColor.accent
        LEARNED -> SBColor.secondary
        QUESTION -> SBColor.question
        EVIDENCE -> SBColor.supporting
    }
}
