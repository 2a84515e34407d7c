/*
 * Maps an index to its list item's content type; out-of-range indexes throw.
 */
package com.ixverix.stockbrain.ui.screens

class ItemContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
