/*
 * Orders junk class items by size, largest first, by passing the arguments to compareValues in
 * swapped order.
 */
package com.ixvilin.ui.systemclean

import junkclass.JunkClassItem
import java.util.Comparator

internal class DescendingSizeComparator : Comparator<JunkClassItem> {
    override fun compare(a: JunkClassItem, b: JunkClassItem): Int = compareValues(b.size, a.size)
}
