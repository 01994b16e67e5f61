/*
 * List item that only renders BatteryInfoHeader with the shared view model.
 */
package com.ixvilin.ui.devInfo.info

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class HeaderSectionItem(private val viewModel: FcBatteryDetailViewModel) {

    @Composable
    fun LazyItemScope.Content() {
        BatteryInfoHeader(viewModel)
    }
}
