/*
 * Gives a lazy list of junk items its content type per index: it reads the list at the index and
 * returns null, so every item shares one content type.
 */
package com.ixvilin.ui.systemclean

import app.junk.JunkDetail

// Reads the entry at the index and always yields null.
internal class NullContentTypeProvider(
    private val list: List<JunkDetail>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here before null is returned.
        list[index]
        return null
    }
}
