/*
 * Sends a scan_home_exit analytics event under the view model's current action.
 */
package com.ixvilin.ui.scan

import analytics.EventTracker

internal object ScanHomeExitTracker : () -> Unit {
    override fun invoke() {
        EventTracker.track(
            FcScanViewModel.action,
            "act" to "scan_home_exit"
        )
    }
}
