/*
 * Singleton function that ignores its argument and always returns null.
 */
package com.ixvilin.ui.runningApp

private object NullResultFunction : (Any) -> Any? {
    override fun invoke(value: Any): Any? = null
}
