package com.ixverix.stockbrain.data

/** A destination the UI can jump to from a deep link. */
sealed interface DeepLinkTarget {
    data class Brain(val ticker: String) : DeepLinkTarget
    data class FeedEventTarget(val eventId: String) : DeepLinkTarget
    /**
     * Carries no payload, so one shared instance serves every watchlist link.
     */
    data object Watchlist : DeepLinkTarget
}
