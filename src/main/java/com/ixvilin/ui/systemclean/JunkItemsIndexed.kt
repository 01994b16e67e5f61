/*
 * Adapts an indexed lazy-list item callback. It takes the junk detail at the given index from the
 * captured list and shows it with showJunkTypeItem. An index outside the list throws.
 */
package com.ixvilin.ui.systemclean

import app.junk.JunkDetail
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class JunkItemsIndexed(
    private val list: List<JunkDetail>,
    private val model: FcSysCleanScanViewModel,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        val junk = list[index]
        showJunkTypeItem(model, junk, Modifier)
    }
}
