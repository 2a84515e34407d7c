package com.ixverix.stockbrain.data

/**
 * Interactive brain backend: answers questions about a [StockBrain] and
 * suggests questions to ask it.
 */
interface ChatService {
    fun suggestedQuestions(brain: StockBrain): List<String>
    /**
     * Suspends, so callers must invoke it from a coroutine.
     */
    suspend fun answer(question: String, brain: StockBrain): BrainAnswer
}
