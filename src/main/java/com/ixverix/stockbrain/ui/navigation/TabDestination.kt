package com.ixverix.stockbrain.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Podcasts
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The five tabs of the app shell. Pure navigation values —
 * the Settings destination is not a tab.
 */
enum class TabDestination(
    val route: String,
    val label: String,
    val icon: ImageVector,
) {
    /**
     * Declaration order fixes each tab's ordinal and its position in entries. Routes reuse the
     * Routes constants, so tab routes and registered destinations share one string.
     */
    HOME(Routes.HOME, "Home", Icons.Filled.Home),
    EXPLORE(Routes.EXPLORE, "Explore", Icons.Filled.Explore),
    FEED(Routes.FEED, "Feed", Icons.Filled.Podcasts),
    WATCHLIST(Routes.WATCHLIST, "Watchlist", Icons.Filled.Bookmarks),
    PROFILE(Routes.PROFILE, "Profile", Icons.Filled.Person),
}
