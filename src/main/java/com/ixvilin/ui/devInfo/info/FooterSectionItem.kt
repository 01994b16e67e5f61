package com.ixvilin.ui.devInfo.info

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * List item that only renders BatterBaseInfoCard with the shared view model.
 */
class FooterSectionItem(private val viewModel: FcBatteryDetailViewModel) {

    @Composable
    fun LazyItemScope.Content() {
        BatterBaseInfoCard(viewModel)
    }
}
