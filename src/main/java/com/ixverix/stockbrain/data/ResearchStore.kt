package com.ixverix.stockbrain.data

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The single source of truth the whole app reads from. Research data comes through the [BrainService]
 * boundary.
 *
 * Followed tickers, bookmarks, read state, the questions-asked counter and per-brain notification
 * preferences are persisted, so they survive an app restart. Research is also cached locally, so it
 * shows immediately and stays on screen when a sync fails.
 */
class ResearchStore @JvmOverloads constructor(
    application: Application,
    private val service: BrainService = LocalBrainService(),
    /** The chat backend. */
    val chatService: ChatService = GroundedChatService(),
) : AndroidViewModel(application) {

    // ── Preference persistence (plain key/values) ────────────────────────────────
    private val prefs = application.getSharedPreferences("sb.store", Context.MODE_PRIVATE)

    /** Account manager. */
    val auth: AuthManager = AuthManager(application)
    /**
     * Unknown keys are ignored, so stored JSON with fields a model no longer has still decodes.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private val _state = MutableStateFlow(ResearchUiState())
    /** Everything the UI renders, from one observable source. */
    val state: StateFlow<ResearchUiState> = _state.asStateFlow()

    private val _pendingDeepLink = MutableStateFlow<DeepLinkTarget?>(null)
    /** A deep-link destination waiting for the UI to navigate to it. */
    val pendingDeepLink: StateFlow<DeepLinkTarget?> = _pendingDeepLink.asStateFlow()

    /**
     * Order matters. Persisted follows come first, then cached research marks loading done, so the
     * network load below starts with data already on screen.
     */
    init {
        restorePersistedState()
        restoreCache() // render the last-known research instantly, before the network call
        load()
    }

    /** Fetch the graph + feed. Invoked on launch and by [refresh]. */
    fun load() {
        viewModelScope.launch {
            // The spinner shows only when nothing was restored from cache. Otherwise the cached
            // brains stay visible while the sync runs.
            if (_state.value.brains.isEmpty()) _state.value = _state.value.copy(isLoading = true)
            try {
                val brains = service.allBrains()
                val feed = service.feed()
                val now = System.currentTimeMillis()
                _state.value = _state.value.copy(
                    brains = brains,
                    feed = feed,
                    isLoading = false,
                    isStale = false,
                    lastSyncedMillis = now,
                )
                // The cache and the sync time are written only after both calls succeed, so a
                // failed sync never replaces the last good data.
                persistCache(brains)
                prefs.edit().putLong(KEY_SYNCED, now).apply()
            } catch (e: Exception) {
                // Surface the failure; keep any cached research on screen so the app
                // still works offline instead of going blank. Only the exception type is logged.
                android.util.Log.e(TAG, "Research sync failed: ${e.javaClass.simpleName}")
                // Brains and feed are not cleared here, so cached research stays on screen
                // alongside the error flag.
                _state.value = _state.value.copy(isLoading = false, isStale = true)
            }
            // This runs whether the sync succeeded or failed, because the catch does not rethrow.
            auth.refreshIfNeeded()
        }
    }

    fun refresh() = load()

    fun brain(ticker: String): StockBrain? = _state.value.brains.firstOrNull { it.ticker == ticker }

    /** Brains the user follows, in follow order. */
    val followedBrains: List<StockBrain> get() =
        _state.value.followed.mapNotNull { ticker -> brain(ticker) }

    /** Everything the user does not follow yet. */
    fun getUnfollowedBrains(): List<StockBrain> =
        _state.value.brains.filter { it.ticker !in _state.value.followed }

    /** Search across research; returns empty results when the search fails. */
    suspend fun search(query: String): SearchResults = try {
        service.search(query)
    } catch (e: Exception) {
        android.util.Log.e(TAG, "Search failed: ${e.javaClass.simpleName}")
        SearchResults()
    }

    /** Feed restricted to brains the user follows. */
    val followedFeed: List<FeedEvent> get() = _state.value.feed.filter { it.ticker in _state.value.followed }

    /** Significant thesis alerts across the whole graph — brain changes and live questions. */
    fun getSignificantChanges(): List<FeedEvent> = _state.value.feed.filter {
        it.kind == FeedKind.THESIS_CHANGE || it.kind == FeedKind.QUESTION
    }

    /** Recently learned catalysts across all brains. */
    fun getRecentLearning(): List<FeedEvent> =
        _state.value.feed.filter { it.kind == FeedKind.LEARNED }

    // ── Discovery ─────────────────────────────────────────────────────────────

    /** Most-followed brains first. */
    val trending: List<StockBrain> get() = _state.value.brains.sortedByDescending { it.followers }

    /** Brains with the most thesis changes first. */
    val mostActive: List<StockBrain> get() = _state.value.brains.sortedByDescending { it.changes.size }

    /** Brains with changes, most new or weakened points first; ties go to the most recently learned. */
    val biggestChanges: List<StockBrain> get() =
        _state.value.brains.filter { it.changes.isNotEmpty() }
            .sortedWith(
                compareByDescending<StockBrain> { brain ->
                    brain.changes.count { it.kind == ChangeKind.NEW || it.kind == ChangeKind.WEAKENED }
                }.thenBy { it.lastLearnedHoursAgo },
            )

    /** Most debated brains first, by debate score. */
    val mostDebated: List<StockBrain> get() = _state.value.brains.sortedByDescending { it.debateScore }

    /** Most recently learned brains first. */
    val recentlyUpdated: List<StockBrain> get() = _state.value.brains.sortedBy { it.lastLearnedHoursAgo }

    fun isFollowing(ticker: String): Boolean = ticker in _state.value.followed

    /** Toggle follow/unfollow for a brain. */
    fun toggleFollow(ticker: String) {
        val current = _state.value.followed.toMutableList()
        // remove returns false when the ticker was absent, which makes this a toggle. New follows
        // go to the end, which keeps follow order.
        if (!current.remove(ticker)) {
            current.add(ticker)
        }
        _state.value = _state.value.copy(followed = current)
        // The comma-joined order string is what restore reads first. The set is only a fallback
        // when that string is absent.
        prefs.edit()
            .putStringSet(KEY_FOLLOWED, current.toSet())
            .putString(KEY_FOLLOW_ORDER, current.joinToString(","))
            .apply()
    }

    /** Remove a brain from followed list. */
    fun unfollow(ticker: String) {
        // A ticker that is not followed leaves the list unchanged, but the list is still rewritten
        // to prefs.
        val current = _state.value.followed.filter { it != ticker }
        _state.value = _state.value.copy(followed = current)
        prefs.edit()
            .putStringSet(KEY_FOLLOWED, current.toSet())
            .putString(KEY_FOLLOW_ORDER, current.joinToString(","))
            .apply()
    }

    // ── Read tracking ─────────────────────────────────────────────────────────

    /** A brain has an unread update — its newest change is unseen and at most 24 hours old. */
    fun hasUnread(ticker: String): Boolean {
        val brain = brain(ticker) ?: return false
        val newest = brain.recentChanges.firstOrNull() ?: return false
        // The 24-hour bound is inclusive, so a change 24 hours old is unread and one 25 hours old
        // is not.
        return newest.id !in _state.value.readEventIds && newest.hoursAgo <= 24
    }

    /** Mark every current change on a brain as seen. */
    fun markRead(ticker: String) {
        val brain = brain(ticker) ?: return
        // This adds every id in changes, not just recentChanges. The set union drops duplicates,
        // and the stored set only grows.
        val updated = _state.value.readEventIds + brain.changes.map { it.id }
        _state.value = _state.value.copy(readEventIds = updated)
        prefs.edit().putStringSet(KEY_READ, updated).apply()
    }

    /** Count of followed brains with an unread update. */
    val unreadCount: Int get() = _state.value.followed.count { hasUnread(it) }

    // ── Saved investigations ───────────────────────────────────────────────────

    fun isSaved(referenceId: String): Boolean = _state.value.saved.any { it.referenceId == referenceId }

    /** Bookmark an item, or remove it if it is already saved. */
    fun toggleSave(item: SavedItem) {
        val current = _state.value.saved.toMutableList()
        val index = current.indexOfFirst {
            it.referenceId == item.referenceId
        }
        // Matching is by referenceId. New saves go to the front, so the list reads newest first.
        if (index >= 0) current.removeAt(index) else current.add(0, item)
        _state.value = _state.value.copy(saved = current)
        persistSaved(current)
    }

    /** Remove a specific saved item by its id. */
    fun removeSaved(item: SavedItem) {
        // This matches by id, unlike toggleSave, which matches by referenceId.
        val current = _state.value.saved.filterNot { it.id == item.id }
        _state.value = _state.value.copy(saved = current)
        persistSaved(current)
    }

    // ── Counters ────────────────────────────────────────────────────────────────

    /** Increment the questions-asked counter and persist it. */
    fun recordQuestion() {
        val current = _state.value.questionsAsked + 1
        _state.value = _state.value.copy(questionsAsked = current)
        prefs.edit().putInt(KEY_QUESTIONS, current).apply()
    }

    // ── Per-brain notification preferences ───────────────────────────────

    fun preference(ticker: String): NotificationPreference =
        _state.value.notificationPrefs[ticker] ?: NotificationPreference()

    fun setPreference(
        ticker: String,
        preference: NotificationPreference,
    ) {
        // Adding the pair replaces any existing entry for the same ticker.
        val updated = _state.value.notificationPrefs + (ticker to preference)
        _state.value = _state.value.copy(notificationPrefs = updated)
        try {
            // State is updated before the write, so a failed save keeps the change in memory for
            // this session only.
            prefs.edit().putString(KEY_PREFS, json.encodeToString(updated)).apply()
        } catch (e: Throwable) {
            android.util.Log.e(TAG, "Saving notification prefs failed: ${e.javaClass.simpleName}")
        }
    }

    fun toggleMute(ticker: String) {
        // With nothing stored, this toggles from the default NotificationPreference.
        val current = preference(ticker)
        setPreference(ticker, current.copy(muted = !current.muted))
    }

    /** Set (or clear) the destination the UI should navigate to. */
    fun setDeepLink(target: DeepLinkTarget?) {
        _pendingDeepLink.value = target
    }

    // ── Persistence helpers ────────────────────────────────────────────────────

    private fun persistSaved(items: List<SavedItem>) {
        runCatching {
            prefs.edit().putString(KEY_SAVED, json.encodeToString(items)).apply()
        }.onFailure {
            android.util.Log.e(TAG, "Saving bookmarks failed: ${it.javaClass.simpleName}")
        }
    }

    private fun restorePersistedState() {
        // Precedence is the order string, then the unordered set, then the default watchlist.
        // After unfollowing everything, "" is stored. Splitting it gives [""], filtering leaves an
        // empty list, and the default is not reapplied.
        val followed = prefs.getString(KEY_FOLLOW_ORDER, null)
            ?.split(",")?.filter { it.isNotBlank() }
            ?: prefs.getStringSet(KEY_FOLLOWED, null)?.toList()
            ?: listOf("NVDA", "HOOD", "TSLA", "AMD", "META") // default watchlist on first launch

        // Undecodable JSON falls back to an empty list instead of failing startup.
        val saved = prefs.getString(KEY_SAVED, null)
            ?.let { runCatching { json.decodeFromString<List<SavedItem>>(it) }.getOrDefault(emptyList()) }
            ?: emptyList()

        val prefsMap = prefs.getString(KEY_PREFS, null)
            ?.let {
                runCatching { json.decodeFromString<Map<String, NotificationPreference>>(it) }
                    .getOrDefault(emptyMap())
            }
            ?: emptyMap()

        // 0 is the "never synced" value and becomes null.
        val synced = prefs.getLong(KEY_SYNCED, 0L).takeIf { it > 0L }

        _state.value = _state.value.copy(
            followed = followed,
            saved = saved,
            readEventIds = prefs.getStringSet(KEY_READ, emptySet())!!.toSet(),
            notificationPrefs = prefsMap,
            questionsAsked = prefs.getInt(KEY_QUESTIONS, 0),
            lastSyncedMillis = synced,
        )
    }

    private fun restoreCache() {
        val cached = prefs.getString(KEY_CACHE, null) ?: return
        val brains = runCatching { json.decodeFromString<List<StockBrain>>(cached) }.getOrNull()
        // An empty or undecodable cache is ignored. The feed is not cached, so it is rebuilt from
        // the cached brains.
        if (!brains.isNullOrEmpty()) {
            _state.value = _state.value.copy(brains = brains, feed = LocalBrainService.buildFeed(brains), isLoading = false)
        }
    }

    private fun persistCache(brains: List<StockBrain>) {
        runCatching {
            prefs.edit().putString(KEY_CACHE, json.encodeToString(brains)).apply()
        }.onFailure {
            android.util.Log.e(TAG, "Caching research failed: ${it.javaClass.simpleName}")
        }
    }

    /**
     * Renaming any of these keys makes previously stored data unreachable.
     */
    private companion object {
        const val TAG = "StockBrainStore"
        const val KEY_FOLLOWED = "sb.followed"
        const val KEY_FOLLOW_ORDER = "sb.followedOrder"
        const val KEY_SAVED = "sb.saved"
        const val KEY_READ = "sb.read"
        const val KEY_QUESTIONS = "sb.questionsAsked"
        const val KEY_PREFS = "sb.notificationPrefs"
        const val KEY_SYNCED = "sb.lastSynced"
        const val KEY_CACHE = "sb.brainCache"
    }
}
