/*
 * Maps a list index to the key of the suggestion there.
 */
package com.ixverix.stockbrain.ui.screens

class SuggestionsKeyWrapper(private val key: (String) -> Any, private val items: List<String>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
