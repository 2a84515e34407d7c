package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.ChatTurn

// Default content type for chat turns: none.
object TurnsContentTypeDefault : (ChatTurn) -> Any? {
    /**
     * Returning null puts every turn under one shared content type.
     */
    override fun invoke(item: ChatTurn): Any? = null
}
