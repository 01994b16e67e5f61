/*
 * Decides where the app goes once the preloading animation ends. Only AnimFinished is handled, and
 * only once. It reads the launch switch, the notification state and the first-launch flag, then
 * picks a route through RootNavigator. On the routes other than Launch it calls finishLaunch.
 */
package com.ixvilin.ui.preLoad

import cef.bhl.ad.publish.AdManager
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.main.MainActivity
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import analytics.EventRecord
import analytics.EventTracker
import launch.LaunchPrefs
import abtest.BucketInfo
import ad.request.Logger
import prefs.Prefs
import app.locator.ServiceLocator
import notification.NotificationPrefs

class FcPreLoadingViewModel: FcBaseViewModel<PreLoadAction>() {
    var isAnimFinish = false
    var duration: Int
    init {
        val bucketId = ServiceLocator.getService(BucketInfo::class.java).bucketId()
        duration = 3000
        val isFirstLauncher = LaunchPrefs().isFirstLauncher()
        Logger.d("PreLoadingViewModel","PreLoadingViewModel init bucketId = $bucketId  duration = $duration isFirstLauncher = $isFirstLauncher")
    }

    override fun dispatchAction(action: PreLoadAction) {
        if (action != PreLoadAction.AnimFinished) return
        // A repeated AnimFinished does nothing, so navigation and finishLaunch run at most once
        // per instance.
        if (isAnimFinish) {
            return
        }

        isAnimFinish = true
        val showAdSwitch =
            Prefs.instance.get("app_ui", "show_launch").getBoolean("enable", true)
        val isFirstLauncher = LaunchPrefs().isFirstLauncher()
        if ((showAdSwitch || NotificationPrefs.instance.isNotifyEnabled()) && isFirstLauncher) {
            RootNavigator.navigateFromPending(PageRoute.Launch)
        } else {
            // This is true here only on a first launch with both the switch and notifications off.
            // That case goes to ScanDevInfo and tracks a skip event.
            if (LaunchPrefs().isFirstLauncher()) {
                RootNavigator.navigateFromPending(PageRoute.ScanDevInfo)
                EventTracker.instance.track(EventRecord.Splash.SKIP, arrayOf(
                    "act" to "skip"))
            } else {
                RootNavigator.navigateFromPending(PageRoute.Tab)
            }
            // The Launch branch does not make this call, so the first-launch flag is still set at
            // that point.
            finishLaunch()
        }
    }

    companion object {
        /**
         * Clears the first-launch flag, so later animation ends route to Tab. It also fires the
         * notification when MainActivity.instance is non-null.
         */
        fun finishLaunch() {
            LaunchPrefs().setFirstLauncher(false)
            MainActivity.instance?.fireNotification()
            NotificationPrefs.instance.setNotified(true)
            AdManager.enableAppBack()
        }
    }
}
