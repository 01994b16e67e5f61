package com.ixvilin.ui.devInfo.info

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * List item that only renders BatteryStatusCard with the shared view model.
 */
class InfoSectionItem(private val viewModel: FcBatteryDetailViewModel) {

    @Composable
    fun LazyItemScope.Content() {
        BatteryStatusCard(viewModel)
    }
}
