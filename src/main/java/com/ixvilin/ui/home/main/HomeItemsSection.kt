/*
 * Lays out every entry in model.homeItems as cards in a three-column grid, padded 8dp on the sides
 * and 12dp above and below; scope is unused.
 */
package com.ixvilin.ui.home.main

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvilin.widget.nonLazyGrid

/**
 * Each index given to the builder is looked up in the current homeItems list.
 */
class HomeItemsSection(private val model: FcHomeViewModel) {
    @Composable
    fun RenderItem(scope: LazyItemScope) {
        nonLazyGrid(
            columns = 3,
            itemCount = model.homeItems.size,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp)
        ) { index ->
            HomeFunctionCard(model.homeItems[index])
        }
    }
}
