/*
 * Adapts a string mapper to index lookups, so index i maps the i-th list element.
 */
package com.ixvilin.ui.appPermission

class IndexedGroupMapper(
    private val mapper: (String) -> Any?,
    private val list: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapper(list[index])
}
