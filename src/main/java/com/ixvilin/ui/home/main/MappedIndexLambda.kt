/*
 * Turns a mapper and a list into a function of index: index i returns mapper(items[i]).
 */
package com.ixvilin.ui.home.main

class MappedIndexLambda(
    private val mapper: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // An index outside the list's range throws before the mapper runs.
        val item = items[index]
        return mapper(item)
    }
}
