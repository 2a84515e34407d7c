/*
 * One question in a chat, with its pending or received answer.
 */
package com.ixverix.stockbrain.data

data class ChatTurn(
    val id: String,
    val question: String,
    val askedAtMillis: Long,
    val answer: BrainAnswer? = null,
    val isThinking: Boolean = false,
)
