/*
 * Turns an index into the content type of the chat turn at that position.
 */
package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.ChatTurn

class TurnsContentTypeWrapper(private val contentType: (ChatTurn) -> Any?, private val items: List<ChatTurn>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
