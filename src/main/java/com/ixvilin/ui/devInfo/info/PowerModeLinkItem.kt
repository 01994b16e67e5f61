/*
 * Shows one lazy-list card for the power mode: a card with rounded top corners that sits on the
 * card background and forwards a tap to the battery-detail view model. Content is an extension on
 * LazyItemScope, so it can only be called inside an item block of a lazy list.
 */
package com.ixvilin.ui.devInfo.info

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixvilin.R
import theme.AppColors

/**
 * The view model is the only state held; the card's click is the only thing that reaches it.
 */
class PowerModeLinkItem(private val viewModel: FcBatteryDetailViewModel) {

    @Composable
    fun LazyItemScope.Content() {
        // Only the top two corners are rounded; the bottom edge stays square, and the clip is
        // applied before the background so the fill follows that shape.
        Box(
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        topStart = 15.dp, topEnd = 15.dp
                    )
                )
                .background(AppColors.cardBackground),
            contentAlignment = Alignment.TopStart
        ) {
            // Three string resources and an icon resource fill the card; the trailing lambda is
            // its click handler.
            PowerModeCard(
                stringResource(R.string.fc_power_server),
                stringResource(R.string.fc_power_ecology),
                stringResource(R.string.fc_power_no),
                R.drawable.fc_icon_item_1
            ) {
                // This card dispatches OpenPowerMode, while BatteryHealthLinkItem's card dispatches
                // OpenBatteryHealth.
                viewModel.dispatchAction(BatteryDetailAction.OpenPowerMode)
            }
        }
    }
}
