/*
 * Routes to the detail page on a completed status, mirrors scanning progress into the view state,
 * and ignores other statuses.
 */
package com.ixvilin.ui.scan

import kotlinx.coroutines.flow.FlowCollector

internal class ScanStateCollector(private val model: FcScanViewModel) : FlowCollector<ScanState> {

    /**
     * Emits a new value to the flow.
     */
    override suspend fun emit(value: ScanState) {
        when (value.state) {
            ScanStatus.Compelete -> model.routeToDetailPage()

            // Progress is lowered by one and floored at zero, so 37.5 becomes 36.5 and 0.4 becomes
            // 0.
            ScanStatus.Scanning ->
                model.setViewState(
                    model.viewState.copy(
                        state = value.state,
                        progress = maxOf(value.progress - 1f, 0f)
                    )
                )

            else -> {
            }
        }
    }
}
