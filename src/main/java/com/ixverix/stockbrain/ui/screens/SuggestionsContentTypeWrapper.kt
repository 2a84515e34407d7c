/*
 * Maps a list index to the content type of the suggestion there.
 */
package com.ixverix.stockbrain.ui.screens

class SuggestionsContentTypeWrapper(private val contentType: (String) -> Any?, private val items: List<String>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
