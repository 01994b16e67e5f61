/*
 * Turns a per-item block into a function over list indexes.
 */
package com.ixvilin.ui.result

class ItemIndexLambda(
    private val block: (Any?) -> Any?,
    private val items: List<out Any?>
) : (Int) -> Any? {
    override fun invoke(idx: Int) = block(items[idx])
}
