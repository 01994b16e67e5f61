/*
 * Draws one slot of the result page's card list from a fixed list and origin tag. The caller
 * passes the slot's index, and a Card entry becomes a padded FeatureCard while any other type
 * leaves the slot empty.
 */
package com.ixvilin.ui.result

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvilin.ui.home.main.FeatureCard
import com.ixvilin.ui.home.main.HomeCardItem
import com.ixvilin.ui.home.main.HomeCardType

class FeatureCardItems(
    private val items: List<HomeCardItem>,
    private val from: String
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The index comes from the lazy list and must be within items.
        val item = items[index]
        // Only feature cards render; the native ad card leaves an empty item slot.
        if (item.type == HomeCardType.Card) {
            Box(
                Modifier.padding(horizontal = 16.dp).padding(top = 12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The card gets the same from tag the list was built with, for every index.
                FeatureCard(item, from = from)
            }
        }
    }
}
