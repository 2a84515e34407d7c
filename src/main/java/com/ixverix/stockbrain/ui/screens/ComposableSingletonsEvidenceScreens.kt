/*
 * Keeps the evidence screens' empty-list message as one lambda held in an object, so every caller
 * shares the same instance.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.runtime.Composable
import com.ixverix.stockbrain.ui.components.EmptyState

// Shared stateless composable lambdas used by the evidence screens.
internal object ComposableSingletonsEvidenceScreens {
    /**
     * Takes no filter argument, so the message reads the same whichever filter produced the empty
     * result.
     */
    internal val noEvidence: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            title = "No evidence in this view",
            body = "The brain has not stored an item matching this filter yet.",
            icon = Icons.Filled.Description,
        )
    }
}
