/*
 * Callable that tracks a scanned_home_exit event; the duplicate detail view model registers it
 * with HomeKeyDown.
 */
package com.ixvilin.ui.detail.duplicate

import analytics.EventTracker
import com.ixvilin.ui.scan.FcScanViewModel

internal object HomeExitReporter : () -> Unit {
    override fun invoke() {
        EventTracker.track(
            FcScanViewModel.action,
            "act" to "scanned_home_exit",
        )
    }
}
