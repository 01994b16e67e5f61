/*
 * A (Boolean) -> Unit callback that ignores its argument and does nothing.
 */
package com.ixvilin.ui.devInfo.info

object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
