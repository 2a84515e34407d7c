/*
 * Key function that ignores its item and always returns null.
 */
package com.ixverix.stockbrain.ui.screens

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
