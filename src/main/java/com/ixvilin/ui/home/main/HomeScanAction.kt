/*
 * The home scan entry: tags the battery scan and device info screens as opened from home, then
 * goes to the device info page.
 */
package com.ixvilin.ui.home.main

import com.ixvilin.ui.devInfo.health.FcDevInfoViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.scan.FcBatteryScanViewModel

internal object HomeScanAction : () -> Unit {
    override fun invoke() {
        FcBatteryScanViewModel.setFrom("home")
        FcDevInfoViewModel.setFrom("home")
        RootNavigator.navigateFromPending(
            route = PageRoute.DevInfo,
        )
    }
}
