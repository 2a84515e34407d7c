/*
 * Holds the home screen's empty message and a spacer item as lambdas in an object, so each is
 * created once and reused.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixverix.stockbrain.ui.components.EmptyState

// Shared stateless composable lambdas used by the home screen.
internal object ComposableSingletonsHomeScreen {
    /**
     * Its receiver is ColumnScope rather than LazyItemScope, so it fits a Column's content slot
     * and not a lazy list item slot.
     */
    internal val noChanges: @Composable ColumnScope.() -> Unit = {
        EmptyState(
            title = "No changes yet",
            body = "When a brain revises its view, it appears here first.",
            icon = Icons.Default.Search,
        )
    }

    /**
     * Emits only a 4dp-high Spacer with no width set, so it adds a vertical gap wherever it is
     * placed as an item.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(4.dp))
    }
}
