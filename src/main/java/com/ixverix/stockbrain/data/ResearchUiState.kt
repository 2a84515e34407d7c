/*
 * Immutable UI state; defaults mean loading with empty collections, no sync time, and zero
 * questions asked.
 */
package com.ixverix.stockbrain.data

/**
 * All properties are val, so changes go through copy.
 */
data class ResearchUiState(
    val brains: List<StockBrain> = emptyList(),
    val feed: List<FeedEvent> = emptyList(),
    val isLoading: Boolean = true,
    val isStale: Boolean = false,
    val lastSyncedMillis: Long? = null,
    val followed: List<String> = emptyList(),
    val saved: List<SavedItem> = emptyList(),
    val readEventIds: Set<String> = emptySet(),
    val notificationPrefs: Map<String, NotificationPreference> = emptyMap(),
    val questionsAsked: Int = 0,
)
