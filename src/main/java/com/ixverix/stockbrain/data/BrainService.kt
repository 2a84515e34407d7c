/*
 * Suspending, read-only access to brains, the event feed and search results.
 */
package com.ixverix.stockbrain.data

interface BrainService {
    suspend fun allBrains(): List<StockBrain>
    @Throws(BrainNotFoundException::class)
    suspend fun brain(ticker: String): StockBrain
    suspend fun feed(): List<FeedEvent>
    suspend fun search(query: String): SearchResults
}
