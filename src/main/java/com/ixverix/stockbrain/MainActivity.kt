package com.ixverix.stockbrain

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.ixverix.stockbrain.data.DeepLinkTarget
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.ui.navigation.AppNavigation
import com.ixverix.stockbrain.ui.theme.AppTheme
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    private val store: ResearchStore by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // This runs before setContent, so a launch link is already in the store when navigation
        // first composes. A recreated activity (e.g. after rotation) has handled its intent already.
        if (savedInstanceState == null) handleIntent(intent)
        setContent {
            AppTheme { AppNavigation(store) }
        }
    }

    /**
     * A running activity gets later links here rather than through onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        val data = intent?.data ?: return
        when (data.scheme) {
            "stockbrain", "https" -> {
                // A link that matches no route still calls setDeepLink, passing null.
                store.setDeepLink(parseDeepLink(data))
            }
            "rork-your-project-id" -> {
                // The callback runs in lifecycleScope, which cancels it if the activity is
                // destroyed.
                lifecycleScope.launch { store.auth.handleCallback(data) }
            }
        }
    }

    private fun parseDeepLink(uri: Uri): DeepLinkTarget? {
        // Host and path segments are read together, e.g. stockbrain://brain/TICKER; a web link's
        // host is its domain, so only its path is read, e.g. https://example.com/brain/TICKER
        val segments = buildList {
            uri.host?.takeIf { it.isNotBlank() && uri.scheme != "https" }?.let { add(it) }
            addAll(uri.pathSegments)
        }
        if (segments.isEmpty()) return null
        return when {
            // A bare brain link yields null. The ticker is uppercased, so brain/abc gives
            // Brain("ABC").
            segments[0].equals("brain", ignoreCase = true) ->
                segments.getOrNull(1)?.let { DeepLinkTarget.Brain(it.uppercase()) }
            // Needs at least three segments. The third is the event id, so feed/x/42 gives
            // FeedEventTarget("42").
            segments[0].equals("feed", ignoreCase = true) && segments.size >= 3 ->
                DeepLinkTarget.FeedEventTarget(segments[2])
            segments[0].equals("watchlist", ignoreCase = true) -> DeepLinkTarget.Watchlist
            else -> null
        }
    }
}
