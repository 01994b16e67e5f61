package com.ixvilin.ui.devInfo.info

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * List item that only renders BatteryBaseInfoCard with the shared view model.
 */
class FooterSectionItem(private val viewModel: FcBatteryDetailViewModel) {

    @Composable
    fun LazyItemScope.Content() {
        BatteryBaseInfoCard(viewModel)
    }
}
