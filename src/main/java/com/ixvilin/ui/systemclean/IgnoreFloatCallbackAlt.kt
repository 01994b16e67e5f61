/*
 * Float callback whose invoke returns at once, ignoring the value.
 */
package com.ixvilin.ui.systemclean

/**
 * 忽略浮点数回调
 */
object IgnoreFloatCallbackAlt : (Float)-> Unit{
    override fun invoke(value: Float) {
        return
    }
}
