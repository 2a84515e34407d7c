package com.ixverix.stockbrain.ui.navigation

/**
 * Navigation route constants, centralized so navigation calls never build
 * strings inline.
 *
 * Two shapes:
 * - Argument-free destinations (Home, Explore, Feed, Search, Settings, ...)
 *   are plain strings.
 * - Argument-bearing destinations have a path pattern ([BRAIN], [ASK],
 *   [EVIDENCE], [SOURCE], [CHANGE], [HISTORY], [VERSION]) used for
 *   `composable(...)` registration, plus a builder function that produces the
 *   actual route for navigation.
 */
object Routes {
    // -- Argument-free destinations --
    const val HOME = "home"
    const val EXPLORE = "explore"
    const val FEED = "feed"
    const val WATCHLIST = "watchlist"
    const val PROFILE = "profile"

    const val SEARCH = "search"
    const val SAVED = "saved"
    const val COMPARE = "compare"
    /** Notification settings destination. */
    const val NOTIFICATION_SETTINGS = "settings/notifications"

    const val SETTINGS = "settings"

    // -- Brain + children: path patterns + arg names --
    private const val BRAIN_BASE = "brain"
    // Optional `node` query argument; empty when no node is given.
    const val ASK = "brain/{ticker}/ask?node={nodeId}"
    // Optional `node` and `stance` query arguments; each empty when not given.
    const val EVIDENCE = "brain/{ticker}/evidence?node={nodeId}&stance={stance}"
    /**
     * Spelled as a literal, unlike its siblings; it must stay in step with history(), e.g.
     * "brain/AAPL/history".
     */
    const val HISTORY = "brain/{ticker}/history"

    // -- Argument-bearing destinations: path-pattern constants (registration)
    // plus build functions (navigation). Never string-build inline.

    /** Opens a ticker's Brain. */
    const val BRAIN = "$BRAIN_BASE/{ticker}"

    /**
     * Built on BRAIN, so this expands to "brain/{ticker}/source/{sourceId}", which is the shape
     * source() produces.
     */
    const val SOURCE = "$BRAIN/source/{sourceId}"
    const val CHANGE = "$BRAIN/change/{changeId}"
    const val VERSION = "$BRAIN/version/{versionId}"

    /** Opens a ticker's Brain. */
    fun brain(ticker: String): String = "$BRAIN_BASE/$ticker"

    /** Opens Ask-this-Brain for a ticker. */
    fun ask(
        ticker: String,
        nodeId: String? = null,
    ): String = "$BRAIN_BASE/$ticker/ask?node=${nodeId.orEmpty()}"

    /**
     * Both query keys are always present: evidence("AAPL") gives
     * "brain/AAPL/evidence?node=&stance=", with null arguments becoming empty values.
     */
    fun evidence(
        ticker: String,
        nodeId: String? = null,
        stance: String? = null,
    ): String = "$BRAIN_BASE/$ticker/evidence?node=${nodeId.orEmpty()}&stance=${stance.orEmpty()}"

    /**
     * IDs are inserted unencoded, so a value containing "/" or "?" would not match the registered
     * pattern.
     */
    fun source(
        ticker: String,
        sourceId: String,
    ): String = "$BRAIN_BASE/$ticker/source/$sourceId"

    fun change(
        ticker: String,
        changeId: String,
    ): String = "$BRAIN_BASE/$ticker/change/$changeId"

    fun history(ticker: String): String = "$BRAIN_BASE/$ticker/history"

    fun version(
        ticker: String,
        versionId: String,
    ): String = "$BRAIN_BASE/$ticker/version/$versionId"
}
