/*
 * Shows the More tab as one LazyColumn. Each of FcMoreViewModel's three lists gets a heading. The
 * ad item appears only while the model holds a native ad. The ad is requested again each time the
 * tab is composed, and the ad view's callback clears it, which drops the item. Each row's tap is
 * the item's own onClick.
 */
package com.ixvilin.ui.home.more

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import homeitem.MoreItem
import nativead.NativeAdView
import theme.AppColors

/**
 * The More tab: FcMoreViewModel's three groups (cleaning, utilities, battery), each row opening
 * its feature, and the report native ad under them once one is loaded.
 */
@Composable
fun MoreView(model: FcMoreViewModel = viewModel()) {
    // Keyed on the model; TabView drops MoreView when another tab is selected, so switching back
    // runs the refresh again with the same model.
    LaunchedEffect(model) { model.refreshNativeAd() }
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(AppColors.background()),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    ) {
        item { GroupTitle(stringResource(R.string.clean)) }
        // No keys are given, so rows are tracked by their position in the list.
        items(model.moreItems) { MoreRow(it) }
        item { GroupTitle(stringResource(R.string.utilities)) }
        items(model.utilitiesItems) { MoreRow(it) }
        item { GroupTitle(stringResource(R.string.battery)) }
        items(model.batteryItems) { MoreRow(it) }
        // The ad item is appended after the battery group only when nativeAd is non-null at
        // composition.
        model.nativeAd?.let { ad ->
            item {
                // The ad view's callback sets nativeAd to null, so the item is removed on the next
                // composition.
                NativeAdView(ad, R.layout.fc_report_native_small) { model.nativeAd = null }
            }
        }
    }
}

@Composable
private fun GroupTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
        style = TextStyle(color = AppColors.sectionTitle(), fontSize = 14.sp),
    )
}

@Composable
private fun MoreRow(item: MoreItem) {
    // The bottom padding comes before clip and background, so the 8 dp gap lies outside the card.
    // clickable after clip keeps the ripple inside the rounded shape. The final padding is inside
    // the tap area.
    Row(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .fillMaxWidth()
            .height(56.dp)
            .clip(RoundedCornerShape(11.dp))
            .background(AppColors.cardBackground())
            .clickable { item.onClick() }
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is always drawn at 32 dp, whatever the resource's own size.
        Image(painterResource(item.resId), contentDescription = null, modifier = Modifier.size(32.dp))
        Text(
            text = item.title,
            modifier = Modifier.padding(start = 12.dp),
            style = TextStyle(color = AppColors.itemLabel(), fontSize = 15.sp),
        )
    }
}
