/*
 * List item that shows ChargeInfoView while viewModel.viewState.isCharging is true and
 * UnChargeInfoView otherwise, both with the shared view model.
 */
package com.ixvilin.ui.devInfo.info

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class StatusSectionItem(private val viewModel: FcBatteryDetailViewModel) {

    @Composable
    fun LazyItemScope.Content() {
        if (viewModel.viewState.isCharging) {
            ChargeInfoView(viewModel)
        } else {
            UnChargeInfoView(viewModel)
        }
    }
}
