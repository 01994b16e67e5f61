package com.ixvilin.ui.photos

import kotlin.jvm.internal.Lambda

/**
 * Returns null for every input.
 */
object NullKeyFunction : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(index: Any?): Nothing? = null

}
