/*
 * Maps an index to the key computed from that list item.
 */
package com.ixverix.stockbrain.ui.screens

class ItemKeyOf(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
