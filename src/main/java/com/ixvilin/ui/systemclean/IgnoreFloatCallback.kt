/*
 * A Float callback that discards its value and does nothing.
 */
package com.ixvilin.ui.systemclean

/**
 * 忽略浮点数回调
 */
object IgnoreFloatCallback : (Float)->Unit{
    override fun invoke(value: Float) {

        return
    }
}
