package com.ixvilin.ui.photos

import kotlin.jvm.internal.Lambda

class IndexedItemMapper(
    private val mapper: (Any?) -> Any?,
    private val list: List<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {

    /**
     * An index outside list throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = mapper(list[index])

}
