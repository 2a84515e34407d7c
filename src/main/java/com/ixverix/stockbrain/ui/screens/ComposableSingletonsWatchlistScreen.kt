/*
 * Provides the watchlist screen's reusable pieces. The empty state and the synced-data notice are
 * lazy list item lambdas. The icons and the unfollow label are plain composable lambdas for slot
 * parameters. The unfollow label and icon share the contradicting colour, so they match when shown
 * together.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixverix.stockbrain.ui.components.EmptyState
import com.ixverix.stockbrain.ui.theme.SBColor

// Shared stateless composable lambdas used by the watchlist screen.
internal object ComposableSingletonsWatchlistScreen {
    /**
     * Reuses the Bookmarks icon that the saved items empty state also uses.
     */
    internal val emptyState: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            title = "You're not following any brains",
            body = "Follow a company from Explore and its research will appear here.",
            icon = Icons.Filled.Bookmarks,
        )
    }

    /**
     * Static text with a 4dp inset. It takes no timestamp, so it does not say when the sync
     * happened.
     */
    internal val syncedNotice: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Showing your last synced research.",
            modifier = Modifier.padding(horizontal = 4.dp),
            color = SBColor.tertiary,
            fontSize = 12.sp,
        )
    }

    /**
     * Labelled "More options" for accessibility services. The muted and unfollow icons pass null
     * instead.
     */
    internal val moreIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.MoreVert,
            contentDescription = "More options",
            tint = SBColor.tertiary,
        )
    }

    /**
     * A null contentDescription makes this icon decorative. It is tinted with the secondary
     * colour, not the tertiary one.
     */
    internal val mutedIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.NotificationsOff,
            contentDescription = null,
            tint = SBColor.secondary,
        )
    }

    /**
     * Uses SBColor.contradicting, the same tint as the unfollow icon.
     */
    internal val unfollowLabel: @Composable () -> Unit = {
        Text(
            text = "Unfollow",
            color = SBColor.contradicting,
            fontSize = 14.sp,
        )
    }

    /**
     * Has a null description, so the adjacent "Unfollow" label is what accessibility services
     * read.
     */
    internal val unfollowIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.PersonRemove,
            contentDescription = null,
            tint = SBColor.contradicting,
        )
    }
}
