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
import com.ixvilin.ui.home.main.ScanAction

class ItemsListLambda(
    private val items: List<HomeCardItem>,
    private val subtitle: String
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The index comes from the lazy list and must be within items.
        val item = items[index]
        // Only Scan items render; other actions leave an empty item slot.
        if (item.action == ScanAction.Scan) {
            Box(
                Modifier.padding(horizontal = 16.dp).padding(top = 12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                FeatureCard(item, from = subtitle)
            }
        }
    }
}
