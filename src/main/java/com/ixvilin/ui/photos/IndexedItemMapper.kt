/*
 * Turns an index into mapper applied to that list element.
 */
package com.ixvilin.ui.photos

class IndexedItemMapper(
    private val mapper: (Any?) -> Any?,
    private val list: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = mapper(list[index])

}
