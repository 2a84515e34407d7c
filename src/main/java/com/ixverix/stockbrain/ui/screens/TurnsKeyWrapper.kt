/*
 * Looks up the chat turn at an index and returns its computed key.
 */
package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.ChatTurn

class TurnsKeyWrapper(private val key: (ChatTurn) -> Any, private val items: List<ChatTurn>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
