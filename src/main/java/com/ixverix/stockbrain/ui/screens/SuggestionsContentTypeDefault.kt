package com.ixverix.stockbrain.ui.screens

// Default content type for suggestions: none.
object SuggestionsContentTypeDefault : (String) -> Any? {
    /**
     * Returning null puts every suggestion under one shared content type.
     */
    override fun invoke(item: String): Any? = null
}
