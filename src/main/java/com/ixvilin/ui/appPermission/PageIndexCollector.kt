/*
 * Flow collector that stores each emitted page index in the view model's pageIndex.
 */
package com.ixvilin.ui.appPermission

import kotlinx.coroutines.flow.FlowCollector

class PageIndexCollector(
    private val model: AppPermissionViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        model.pageIndex = value
    }
}
