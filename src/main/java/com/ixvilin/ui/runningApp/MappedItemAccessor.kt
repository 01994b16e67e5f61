/*
 * Function that passes the list element at an index through mapper; an out-of-range index throws.
 */
package com.ixvilin.ui.runningApp

private class MappedItemAccessor(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapper(items[index])
}
