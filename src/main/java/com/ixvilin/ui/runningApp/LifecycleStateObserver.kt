/*
 * Forwards lifecycle events of the observed owner to the running-app view model and to analytics.
 */
package com.ixvilin.ui.runningApp

import analytics.EventRecord
import analytics.EventTracker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleStateObserver(
    private val model: FcRunningAppViewModel,
) : LifecycleEventObserver {

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Each resume dispatches Finished, including each time the screen is returned to.
            Lifecycle.Event.ON_RESUME -> model.dispatchAction(RunningAppAction.Finished)

            // Stop logs an exit event only if the view state has apps.
            Lifecycle.Event.ON_STOP -> if (model.viewState.hasApps()) {
                EventTracker.track(
                    EventRecord.SCAN_HOME_EXIT,
                    "act" to "scan_home_exit",
                    "from" to FcRunningAppViewModel.source(),
                )
            }

            else -> Unit
        }
    }
}
