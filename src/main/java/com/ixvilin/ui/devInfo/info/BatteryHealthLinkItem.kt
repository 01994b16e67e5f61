/*
 * Wraps the battery-health link as a list item that FcBatteryDetailPage places with with(...) {
 * Content() }. A tap reaches FcBatteryDetailViewModel as OpenBatteryHealth.
 */
package com.ixvilin.ui.devInfo.info

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.ixvilin.R
import theme.AppColors

/**
 * Holds the view model only so Content can dispatch to it, and keeps no state of its own.
 */
class BatteryHealthLinkItem(private val viewModel: FcBatteryDetailViewModel) {

    /**
     * Content is an extension on LazyItemScope, so it can only be called from inside a LazyColumn
     * item block.
     */
    @Composable
    fun LazyItemScope.Content() {
        // Unlike PowerModeLinkItem there is no clip, so every corner stays square.
        Box(
            modifier = Modifier.background(
                AppColors.cardBackground
            ), contentAlignment = Alignment.TopStart
        ) {
            // The same string resource fills both the first and second text slots.
            PowerModeCard(
                stringResource(R.string.fc_power_hot),
                stringResource(R.string.fc_power_hot),
                stringResource(R.string.fc_save_battery),
                R.drawable.fc_icon_item_2
            ) {
                // Tapping this card dispatches OpenBatteryHealth to the view model.
                viewModel.dispatchAction(BatteryDetailAction.OpenBatteryHealth)
            }
        }
    }
}
