/*
 * Shows model.recommendedItems as a white 14sp heading above a three-column grid of function
 * cards. When the list is empty it shows a bare Spacer in their place. The same list sets both the
 * grid's item count and the card at each index; scope is unused.
 */
package com.ixvilin.ui.home.main

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvilin.R
import com.ixvilin.widget.nonLazyGrid

class RecommendedSection(private val model: FcHomeViewModel) {
    @Composable
    fun RenderRecommended(scope: LazyItemScope) {
        // An empty list skips both the heading and the grid, so no title appears without cards
        // under it.
        if (model.recommendedItems.size > 0) {
            Text(
                text = stringResource(id = R.string.top_working),
                modifier = Modifier.padding(start = 18.dp, top = 20.dp),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp
                )
            )

            // Uses the same column count and padding as the home items grid.
            nonLazyGrid(
                columns = 3,
                itemCount = model.recommendedItems.size,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp)
            ) { index ->
                HomeFunctionCard(model.recommendedItems[index])
            }
        } else Spacer(modifier = Modifier)
    }
}
