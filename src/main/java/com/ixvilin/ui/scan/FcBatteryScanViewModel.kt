package com.ixvilin.ui.scan

import ads.AdPlacement
import adconfig.AdShowTime
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.ResultAdController
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import kotlinx.coroutines.CompletableDeferred
import analytics.EventRecord
import analytics.EventTracker

/**
 * Battery scan ViewModel.
 *
 * The [analyzer] finishes with [AdShowTime.AnalyzeFinish] once [deferred] has been completed
 * by [BatteryScanAction.ResetBackPrompt].
 */
class FcBatteryScanViewModel : FcAbsAnalyzeViewModel<BatteryScanAction>() {

    /** Whether routing to the battery info page is still allowed; cleared after going back. */
    @Volatile
    var canRoute: Boolean = true
        @Synchronized get
        @Synchronized set

    /** Whether the back-interrupt dialog is shown. */
    var showBackInterruptDialog by mutableStateOf(false)

    /** Completed when the user continues to the battery info page. */
    private var deferred = CompletableDeferred<Boolean>()

    companion object {
        /** Source page reported with the scan event. */
        var pageFrom: String = ""

        /** Sets [pageFrom]. */
        fun setFrom(from: String) {
            pageFrom = from
        }

        /** Same as [setFrom]. */
        fun open(from: String) = setFrom(from)
    }

    init {
        // pageFrom is read once here, so it must be set before the ViewModel is created.
        EventTracker.track(
            EventRecord.Category.BatteryScan,
            "act" to "scan",
            "from" to pageFrom,
        )
    }

    /** Waits for [deferred] before the analysis is reported as finished. */
    override val analyzer get() = ResultAdController(
        placementId = AdPlacement.BatteryInterstitial.create(),
        showAdTime = AdShowTime.AnalyzeFinish,
        showCondition = suspend {
            // Suspends until ResetBackPrompt completes deferred; if that never happens, it
            // never returns.
            deferred.await()
            true
        }
    )

    override fun dispatchAction(action: BatteryScanAction) {
        when (action) {
            // After Dismiss this branch does nothing.
            BatteryScanAction.ResetBackPrompt -> if (canRoute) {
                // Completing again on a repeat ResetBackPrompt leaves the value unchanged, so the
                // show condition still sees true.
                deferred.complete(true)
                showBackInterruptDialog = false
                EventTracker.track(
                    EventRecord.Category.BatteryScan,
                    "act" to "scanned",
                    "from" to "toggle",
                )
                RootNavigator.navigateFromPending(PageRoute.BatteryInfo, replace = true)
            }

            BatteryScanAction.Dismiss -> {
                EventTracker.track(
                    EventRecord.Category.BatteryScan,
                    "act" to "back",
                    "from" to "toggle",
                )
                // Cleared before going back, so a later ResetBackPrompt neither completes deferred
                // nor routes to the battery info page.
                canRoute = false
                showBackInterruptDialog = false

                RootNavigator.onBackPressed()
            }

            is BatteryScanAction.SetInterrupt -> {
                showBackInterruptDialog = action.confirmed
            }

            // Pause changes no state.
            BatteryScanAction.Pause -> {}
        }
    }
}
