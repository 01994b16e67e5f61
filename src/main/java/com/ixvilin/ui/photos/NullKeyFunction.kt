/*
 * A function that ignores its argument and always returns null.
 */
package com.ixvilin.ui.photos


object NullKeyFunction : (Any?) -> Any? {

    override fun invoke(index: Any?): Nothing? = null

}
