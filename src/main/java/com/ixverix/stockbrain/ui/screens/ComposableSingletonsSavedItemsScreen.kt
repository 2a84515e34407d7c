/*
 * Keeps the saved items screen's empty message and remove icon as reusable lambdas. The empty
 * state has a LazyItemScope receiver for list item slots. The icon is a plain composable lambda
 * for slots that take no receiver.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BookmarkRemove
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixverix.stockbrain.ui.components.EmptyState
import com.ixverix.stockbrain.ui.theme.SBColor

// Shared stateless composable lambdas used by the saved items screen.
internal object ComposableSingletonsSavedItemsScreen {
    /**
     * The message names the four kinds of saved content: evidence, sources, brain changes and
     * answers.
     */
    internal val emptyState: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            title = "Nothing saved yet",
            body = "Save evidence, sources, brain changes or answers and they'll collect here.",
            icon = Icons.Filled.Bookmarks,
        )
    }

    /**
     * The icon has a contentDescription, so accessibility services announce the remove action. Its
     * size is fixed at 18dp.
     */
    internal val removeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.BookmarkRemove,
            contentDescription = "Remove from saved",
            modifier = Modifier.size(18.dp),
            tint = SBColor.tertiary,
        )
    }
}
