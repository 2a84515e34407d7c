/*
 * Gives each kind of saved item a display label and a Material icon. Both properties use
 * exhaustive when expressions, so a new constant will not compile until it has a branch in each.
 */
package com.ixverix.stockbrain.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Folder
import androidx.compose.ui.graphics.vector.ImageVector
import kotlinx.serialization.Serializable

/**
 * The kinds of item a user can save, each with a display label and icon.
 */
@Serializable
enum class SavedKind {
    /**
     * kotlinx.serialization writes enum constants by name by default, so renaming one changes the
     * stored form of saved items.
     */
    EVIDENCE,
    SOURCE,
    CHANGE,
    ANSWER;

    val label: String
        get() = when (this) {
            EVIDENCE -> "Evidence"
            SOURCE -> "Source"
            CHANGE -> "Brain change"
            ANSWER -> "Answer"
        }

    /**
     * The icon is read from the filled Material icon set on each access, not stored.
     */
    val icon: ImageVector
        get() = when (this) {
            EVIDENCE -> Icons.Filled.Description
            SOURCE -> Icons.Filled.Folder
            CHANGE -> Icons.Filled.Autorenew
            ANSWER -> Icons.Filled.Bookmark
        }
}
