/*
 * A per-item function that ignores its argument and always returns null.
 */
package com.ixvilin.ui.result

object ItemNoopLambda : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = null
}
