/*
 * Draws one home list row, picked by index. The item's type chooses between two card kinds, and
 * both get an 18 dp side inset.
 */
package com.ixvilin.ui.home.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HomeItemContent(
    private val items: List<HomeCardItem>,
    private val model: FcHomeViewModel,
) {
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int,
    ) {
        // The index must be within items, or this throws.
        val item = items[index]
        if (item.type == HomeCardType.Native) {
            Box(Modifier.padding(horizontal = 18.dp)) {
                // Only this branch is given the view model, which it passes on to AdCard.
                AdCard(item, model)
            }
        } else {
            Box(Modifier.padding(horizontal = 18.dp)) {
                FeatureCard(item)
            }
        }
    }
}
