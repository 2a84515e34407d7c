/*
 * Hosts the app's whole navigation inside one Compose Scaffold that shares a single
 * NavHostController and ResearchStore. The bottom tab bar slides in only while the current route
 * is a tab root, and the top bar with a back arrow appears only when detailTitle returns a title
 * for the route. Every screen in the NavHost gets the same store and the Scaffold's padding, and
 * tab switches go through navigateToTab so each tab keeps its own saved back stack. Deep links
 * posted to the store are acted on once the graph exists, then cleared. The node-detail sheet is
 * local state drawn over the NavHost, not a route, and it is cleared before any navigation it
 * starts.
 */
package com.ixverix.stockbrain.ui.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.ixverix.stockbrain.data.BrainNode
import com.ixverix.stockbrain.data.DeepLinkTarget
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.ui.screens.AskBrainScreen
import com.ixverix.stockbrain.ui.screens.BrainDetailScreen
import com.ixverix.stockbrain.ui.screens.CompareScreen
import com.ixverix.stockbrain.ui.screens.EvidenceListScreen
import com.ixverix.stockbrain.ui.screens.ExploreScreen
import com.ixverix.stockbrain.ui.screens.FeedScreen
import com.ixverix.stockbrain.ui.screens.HomeScreen
import com.ixverix.stockbrain.ui.screens.NodeDetailSheet
import com.ixverix.stockbrain.ui.screens.NotificationSettingsScreen
import com.ixverix.stockbrain.ui.screens.ProfileScreen
import com.ixverix.stockbrain.ui.screens.SavedItemsScreen
import com.ixverix.stockbrain.ui.screens.SearchScreen
import com.ixverix.stockbrain.ui.screens.SettingsScreen
import com.ixverix.stockbrain.ui.screens.WatchlistScreen
import com.ixverix.stockbrain.ui.screens.SourceDetailScreen
import com.ixverix.stockbrain.ui.screens.ChangeDetailScreen
import com.ixverix.stockbrain.ui.screens.VersionDetailScreen
import com.ixverix.stockbrain.ui.screens.VersionHistoryScreen
import com.ixverix.stockbrain.ui.theme.SBColor

/** Routes of the bottom-bar tabs. */
private val TAB_ROUTES: Set<String> = TabDestination.entries.map { it.route }.toSet()

/**
 * Central navigation: the bottom tab bar, a back-arrow top app bar on detail routes and the nav graph.
 * `store.pendingDeepLink` navigates the nav graph when it is set.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppNavigation(store: ResearchStore = viewModel()) {
    // The same controller drives the top bar, the bottom bar, the NavHost and the deep-link
    // effect, so all of them see one back stack.
    val navController = rememberNavController()
    // Null until NavHost has set its graph; after that, every navigation updates it and recomposes
    // this function.
    val backStack by navController.currentBackStackEntryAsState()
    // This is the registered pattern, so checks against Routes constants match whatever arguments
    // were filled in.
    val currentRoute = backStack?.destination?.route
    // False while the route is still null, so the bottom bar stays hidden until the graph exists.
    val inTabs = currentRoute in TAB_ROUTES
    // Holds the ticker and node of an open sheet; null means no sheet. It is plain remember state,
    // so the sheet is gone after a configuration change.
    var pendingNode by remember { mutableStateOf<Pair<String, BrainNode>?>(null) }

    // Handle pending deep links.
    val deepLink by store.pendingDeepLink.collectAsStateWithLifecycle()
    // Keying on the boolean instead of backStack itself restarts the effect once, when the graph
    // appears, rather than on every navigation.
    LaunchedEffect(deepLink, backStack != null) {
        // Null is the cleared state, and the relaunch caused by clearing ends here. A link waits
        // until NavHost has set the graph (the first back stack entry).
        val target = deepLink?.takeIf { backStack != null } ?: return@LaunchedEffect
        // A Brain link pushes the detail screen on top of whatever stack is current, while the
        // other two switch tabs through navigateToTab, so their back stacks are saved and
        // restored.
        when (target) {
            is DeepLinkTarget.Brain -> navController.navigate(Routes.brain(target.ticker))
            is DeepLinkTarget.FeedEventTarget -> navigateToTab(navController, Routes.FEED)
            // Watchlist carries no data and is matched as a single value, not by type.
            DeepLinkTarget.Watchlist -> navigateToTab(navController, Routes.WATCHLIST)
        }
        // Clearing the link marks it consumed, so a later collection of the store does not replay
        // it.
        store.setDeepLink(null)
    }

    // The padding is not applied to the Box; each screen gets it and decides how to use it, which
    // lets content scroll under the bars.
    Scaffold(
        topBar = {
            val ticker = backStack?.arguments?.getString("ticker")
            val title = detailTitle(currentRoute, ticker)
            if (title != null) {
                // The back arrow pops exactly one entry, the same as system back would for a
                // pushed route.
                TopAppBar(
                    title = { Text(title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold) },
                    navigationIcon = {
                        IconButton(onClick = { navController.popBackStack() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = SBColor.bg, titleContentColor = SBColor.text,
                        navigationIconContentColor = SBColor.text, actionIconContentColor = SBColor.text,
                    ),
                )
            }
        },
        bottomBar = {
            AnimatedVisibility(
                visible = inTabs,
                enter = slideInVertically { it },
                exit = slideOutVertically { it },
            ) {
                NavigationBar(containerColor = SBColor.panel, contentColor = SBColor.text) {
                    // Selection checks the destination's parent chain. In this flat graph that is
                    // just the route itself, so a tab is highlighted only while its root is on
                    // top, and the bar is hidden otherwise.
                    TabDestination.entries.forEach { tab ->
                        val selected = backStack?.destination?.hierarchy?.any { it.route == tab.route } == true
                        // Tapping the tab that is already selected still calls navigateToTab;
                        // launchSingleTop keeps that from stacking a second copy.
                        NavigationBarItem(
                            selected = selected,
                            onClick = { navigateToTab(navController, tab.route) },
                            icon = { Icon(tab.icon, contentDescription = tab.label) },
                            label = { Text(tab.label, fontSize = 10.5.sp) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = SBColor.accent,
                                selectedTextColor = SBColor.accent,
                                indicatorColor = SBColor.accentSoft,
                                unselectedIconColor = SBColor.tertiary,
                                unselectedTextColor = SBColor.tertiary,
                            ),
                        )
                    }
                }
            }
        },
        containerColor = SBColor.bg, contentColor = SBColor.text,
    ) { padding ->
        Box(
            Modifier.fillMaxSize().background(SBColor.bg),
        ) {
            // Routes.HOME must stay in TAB_ROUTES. navigateToTab pops to this start destination by id.
            NavHost(navController = navController, startDestination = Routes.HOME) {
                // Tab roots
                composable(Routes.HOME) {
                    // Feed and Explore are opened as tab switches, so Home is not left under them.
                    // Search and brain detail are pushed onto Home's stack.
                    HomeScreen(
                        store, padding,
                        onSelectTicker = { navController.navigate(Routes.brain(it)) },
                        onOpenSearch = { navController.navigate(Routes.SEARCH) },
                        onOpenFeed = { navigateToTab(navController, Routes.FEED) },
                        onOpenExplore = { navigateToTab(navController, Routes.EXPLORE) },
                    )
                }
                // Compare is pushed onto the Explore tab's stack, so it is saved with that tab
                // when the user switches away.
                composable(Routes.EXPLORE) {
                    ExploreScreen(
                        store, padding,
                        onOpenBrain = { navController.navigate(Routes.brain(it)) },
                        onOpenCompare = { navController.navigate(Routes.COMPARE) },
                    )
                }
                // A brain opened from the feed stays on the Feed tab's stack. Switching tabs and
                // coming back restores it.
                composable(Routes.FEED) { FeedScreen(store, padding, onOpenBrain = { navController.navigate(Routes.brain(it)) }) }
                composable(Routes.WATCHLIST) { WatchlistScreen(store, padding, onOpenBrain = { navController.navigate(Routes.brain(it)) }) }
                // Saved items and Settings are pushed onto the Profile tab's stack and saved with
                // it.
                composable(Routes.PROFILE) {
                    ProfileScreen(store, padding, onOpenSaved = { navController.navigate(Routes.SAVED) }, onOpenSettings = { navController.navigate(Routes.SETTINGS) })
                }

                // Standalone screens
                composable(Routes.SEARCH) {
                    // Search gets its own onBack because detailTitle gives it no top bar.
                    SearchScreen(store, padding, onOpenBrain = { navController.navigate(Routes.brain(it)) }, onBack = { navController.popBackStack() })
                }
                composable(Routes.SAVED) {
                    SavedItemsScreen(store, padding, onOpenBrain = { navController.navigate(Routes.brain(it)) })
                }
                composable(Routes.SETTINGS) {
                    SettingsScreen(store, padding, onOpenNotifications = { navController.navigate(Routes.NOTIFICATION_SETTINGS) })
                }
                // Reached only from Settings, so back returns there.
                composable(Routes.NOTIFICATION_SETTINGS) { NotificationSettingsScreen(store, padding) }
                composable(Routes.COMPARE) {
                    CompareScreen(store, padding, onOpenBrain = { navController.navigate(Routes.brain(it)) })
                }

                // Brain detail
                composable(Routes.BRAIN, arguments = listOf(navArgument("ticker") { type = NavType.StringType })) { entry ->
                    val ticker = entry.arguments?.getString("ticker") ?: ""
                    // The load is keyed on ticker and on its brain being loaded, so it runs once per
                    // ticker (again when a link opened it before the research arrived) and not on
                    // every recomposition.
                    val loaded = store.state.collectAsStateWithLifecycle().value.brains.any { it.ticker == ticker }
                    LaunchedEffect(ticker, loaded) { markTickerRead(store, ticker) }
                    // Node taps do not navigate. They set pendingNode, which opens the sheet
                    // overlay below the NavHost while this entry stays on top.
                    BrainDetailScreen(
                        store, ticker, padding,
                        onOpenNode = { pendingNode = ticker to it },
                        onOpenEvidence = { nodeId, stance -> navController.navigate(Routes.evidence(ticker, nodeId, stance)) },
                        onOpenChange = { navController.navigate(Routes.change(ticker, it)) },
                        onOpenHistory = { navController.navigate(Routes.history(ticker)) },
                        onOpenSource = { navController.navigate(Routes.source(ticker, it)) },
                        onAsk = { navController.navigate(Routes.ask(ticker)) },
                    )
                }
                // When the route leaves out nodeId, the screen gets the default "" rather than
                // null.
                composable(Routes.ASK, arguments = listOf(
                    navArgument("ticker") { type = NavType.StringType },
                    navArgument("nodeId") { type = NavType.StringType; defaultValue = "" },
                )) { entry ->
                    AskBrainScreen(store, entry.arguments?.getString("ticker") ?: "", entry.arguments?.getString("nodeId"), padding)
                }
                // Both nodeId and stance fall back to "", so the route is valid from brain detail,
                // from a change and from the node sheet.
                composable(Routes.EVIDENCE, arguments = listOf(
                    navArgument("ticker") { type = NavType.StringType },
                    navArgument("nodeId") { type = NavType.StringType; defaultValue = "" },
                    navArgument("stance") { type = NavType.StringType; defaultValue = "" },
                )) { entry ->
                    val ticker = entry.arguments?.getString("ticker") ?: ""
                    EvidenceListScreen(
                        store, ticker,
                        nodeId = entry.arguments?.getString("nodeId"),
                        initialStance = entry.arguments?.getString("stance"),
                        contentPadding = padding,
                        onOpenSource = { navController.navigate(Routes.source(ticker, it)) },
                    )
                }
                // sourceId has no default, so every caller of Routes.source must supply one.
                composable(Routes.SOURCE, arguments = listOf(
                    navArgument("ticker") { type = NavType.StringType },
                    navArgument("sourceId") { type = NavType.StringType },
                )) { entry ->
                    SourceDetailScreen(store, entry.arguments?.getString("ticker") ?: "", entry.arguments?.getString("sourceId") ?: "", padding)
                }
                // Evidence opened from a change passes no stance, so the evidence screen starts
                // with stance at its default.
                composable(Routes.CHANGE, arguments = listOf(
                    navArgument("ticker") { type = NavType.StringType },
                    navArgument("changeId") { type = NavType.StringType },
                )) { entry ->
                    val ticker = entry.arguments?.getString("ticker") ?: ""
                    ChangeDetailScreen(
                        store, ticker, entry.arguments?.getString("changeId") ?: "", padding,
                        onOpenEvidence = { navController.navigate(Routes.evidence(ticker, it, null)) },
                    )
                }
                // Each version opened from here is pushed on top of the history, so back returns
                // to the list.
                composable(Routes.HISTORY, arguments = listOf(navArgument("ticker") { type = NavType.StringType })) { entry ->
                    val ticker = entry.arguments?.getString("ticker") ?: ""
                    VersionHistoryScreen(store, ticker, padding, onOpenVersion = { navController.navigate(Routes.version(ticker, it)) })
                }
                composable(Routes.VERSION, arguments = listOf(
                    navArgument("ticker") { type = NavType.StringType },
                    navArgument("versionId") { type = NavType.StringType },
                )) { entry ->
                    VersionDetailScreen(store, entry.arguments?.getString("ticker") ?: "", entry.arguments?.getString("versionId") ?: "", padding)
                }
            }

            // Node-detail sheet overlay
            pendingNode?.let { (ticker, node) ->
                val brain = store.brain(ticker)
                // The sheet needs the store's brain for the ticker and draws nothing while the
                // store has no brain for it.
                if (brain != null) {
                    // Each action clears pendingNode before it navigates, so the sheet does not
                    // stay drawn over the newly pushed screen.
                    NodeDetailSheet(
                        brain = brain, node = node, onClose = { pendingNode = null },
                        onOpenEvidence = { pendingNode = null; navController.navigate(Routes.evidence(ticker, node.id, null)) },
                        onOpenAsk = { pendingNode = null; navController.navigate(Routes.ask(ticker, node.id)) },
                        onOpenSource = { pendingNode = null; navController.navigate(Routes.source(ticker, it)) },
                    )
                }
            }
        }
    }
}

/**
 * Switches tabs while keeping each tab's stack. For example, on Feed with brain/XYZ on top,
 * tapping Explore saves Feed's stack and pops to Home before pushing Explore. Tapping Feed later
 * restores brain/XYZ above it.
 */
private fun navigateToTab(controller: NavHostController, route: String) {
    // The lambda's three options work together; without all of them, tab taps would pile up
    // duplicate roots or lose a tab's pushed screens.
    controller.navigate(route) {
        // Pops back to Home's entry, keeping Home itself, and saves the popped entries under the
        // tab being left.
        popUpTo(controller.graph.findStartDestination().id) { saveState = true }
        // Stops a second entry for the same route when that route is already on top.
        launchSingleTop = true
        // Brings back the stack saved for this route by an earlier popUpTo with saveState; on a
        // first visit there is nothing to restore and the root is pushed fresh.
        restoreState = true
    }
}

/** Title for detail (pushed) routes; null for tab roots. */
private fun detailTitle(route: String?, ticker: String?): String? = when {
    // Routes are compared as the registered patterns, such as Routes.BRAIN ("brain/{ticker}"), not
    // filled-in paths.
    route == null || route in TAB_ROUTES -> null
    // Search has no top bar; SearchScreen leaves through its own onBack.
    route == Routes.SEARCH -> null
    // The plain screens below have fixed titles, and only brain, ask and history use the ticker
    // argument.
    route == Routes.SAVED -> "Saved items"
    route == Routes.SETTINGS -> "Settings"
    route == Routes.NOTIFICATION_SETTINGS -> "Notifications"
    route == Routes.COMPARE -> "Compare brains"
    // The bare ticker is the title. If the argument is missing it falls back to "", which still
    // shows an empty top bar.
    route == Routes.BRAIN -> ticker.orEmpty()
    // For ticker XYZ this gives "Ask XYZ Brain".
    route == Routes.ASK -> "Ask ${ticker.orEmpty()} Brain"
    route == Routes.EVIDENCE -> "Evidence"
    route == Routes.SOURCE -> "Source"
    route == Routes.CHANGE -> "Brain change"
    // For ticker XYZ this gives "XYZ history".
    route == Routes.HISTORY -> "${ticker.orEmpty()} history"
    // Any route not listed ends in the else branch and gets no top bar, like tab roots and Search.
    route == Routes.VERSION -> "Version"
    else -> null
}
