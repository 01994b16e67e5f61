/*
 * Shows the battery-scan screen: an app bar over a looping animation, with every user choice sent
 * to the view model as an action. System back and the app bar's back button both dispatch
 * SetInterrupt(true), and while showBackInterruptDialog is set, a leave dialog turns its result
 * into another action.
 */
package com.ixvilin.ui.scan

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.widget.FcAlertDialog
import com.ixvilin.widget.appBar
import com.ixvilin.widget.lottieAnimForeverFromAsset
import kotlinx.coroutines.delay

@Composable
fun FcBatteryScanView(model: FcBatteryScanViewModel = viewModel()) {
    // Keyed on Unit, so it runs once when the screen enters composition and does not restart on
    // recomposition; leaving before 3000 ms cancels it, and ResetBackPrompt is then never sent.
    LaunchedEffect(key1 = Unit) {
        delay(3000)
        model.dispatchAction(BatteryScanAction.ResetBackPrompt)
    }

    // Always enabled, so system back never pops this screen directly.
    BackHandler(enabled = true) {
        model.dispatchAction(BatteryScanAction.SetInterrupt(true))
    }

    if (model.showBackInterruptDialog) {
        FcAlertDialog(
            stringResource(R.string.string_alert_title_leave),
            stringResource(R.string.string_alert_desc_leave_battery_scan),
            stringResource(R.string.string_alert_confirm_leave),
            stringResource(R.string.string_alert_cancel),
            onDismiss = {
                if (it) {
                    // A true dismissal result clears the interrupt; any other close dispatches
                    // Dismiss instead.
                    model.dispatchAction(BatteryScanAction.SetInterrupt(false))
                } else {
                    model.dispatchAction(BatteryScanAction.Dismiss)
                }
            }
        )
    }
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colors.primary),
        Arrangement.Top,
        Alignment.Start
    ) {
        appBar(
            stringResource(R.string.string_title_checking),
            true,
            onBack = {
                model.dispatchAction(BatteryScanAction.SetInterrupt(true))
            },
            showDivider = false
        )

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The full width combined with a 1:1 aspect ratio makes the animation a square as wide
            // as the screen.
            lottieAnimForeverFromAsset(
                modifier = Modifier.fillMaxWidth().aspectRatio(1f).align(Alignment.Center),
                asset = "battery_scanning.json"
            )
        }
    }
}
