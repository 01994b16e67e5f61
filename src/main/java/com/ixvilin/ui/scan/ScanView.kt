/*
 * Shows a scan screen that first asks for a permission and then shows the scan animation driven by
 * the view model. Two local flags record whether permission was granted and whether it came from a
 * request; NoPermissionTips sets both. Back presses and the app bar's back both become model
 * events. A confirm dialog appears while the model's showBackInterruptDialog is true. The progress
 * and tips come from the model's viewState.
 */
package com.ixvilin.ui.scan

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.widget.NoPermissionTips
import com.ixvilin.widget.ScanConfirmDialog
import com.ixvilin.widget.appBar
import com.ixvilin.widget.scanAnimation
import theme.AppColors
import analytics.EventRecord
import analytics.EventTracker

/**
 * The default model is built with the given type only when no FcScanViewModel is already stored
 * for the current owner; otherwise the existing instance is reused and its type stays as it was.
 */
@Composable
fun ScanMainView(
    type: ScanType,
    model: FcScanViewModel = viewModel(initializer = {
        FcScanViewModel(
            type
        )
    }),
) {
    // Starts false, so the first composition always shows NoPermissionTips; only its callback
    // changes this flag.
    val permissionGrantedState = remember { mutableStateOf(false) }
    // Separates a grant that came through the request flow, which must trigger a retry, from one
    // reported as already granted.
    val afterRequestState = remember { mutableStateOf(false) }
    // Always enabled, so system back never leaves directly. Once permission is granted it reports
    // the back press, and the model asks whether to stop the scan; otherwise it dispatches Leave.
    // The app bar's back does the same.
    BackHandler(true) {
        if (permissionGrantedState.value) {
            model.dispatchAction(ScanEvent.BackPressed)
        } else {
            model.dispatchAction(ScanEvent.Leave)
        }
    }
    if (model.showBackInterruptDialog.value) {
        // Keyed on Unit, the impression is tracked once each time the dialog enters composition,
        // not on every recomposition.
        LaunchedEffect(key1 = Unit) {
            EventTracker.track(
                FcScanViewModel.page(),
                "act" to "scan_exit_imp"
            )
        }
        // A cancel answer tracks the exit confirmation before dispatching Leave, so the event is
        // recorded before the screen is left.
        ScanConfirmDialog(
            title = stringResource(R.string.attention),
            tips = stringResource(R.string.continue_scan_set_notice),
            confirm = stringResource(id = R.string.confirm),
            cancel = stringResource(id = R.string.cancel),
            handler = { confirm ->
                if (confirm) {
                    model.dispatchAction(ScanEvent.ContinueScan)
                } else {
                    EventTracker.track(
                        FcScanViewModel.page(),
                        "act" to "scan_exit_confirm"
                    )
                    model.dispatchAction(ScanEvent.Leave)
                }
            },
        )
    }
    val context = LocalContext.current
    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.background())
            .drawBehind {
                // The image is drawn behind the content at its own size from the top-left corner.
                ImageBitmap.imageResource(context.resources, R.drawable.bk_main_animation_app)
                    .let { drawImage(image = it) }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        appBar(
            title = stringResource(id = R.string.feature_rubbish_clean),
            showExit = true,
            onBack = {
                if (permissionGrantedState.value) {
                    model.dispatchAction(ScanEvent.BackPressed)
                } else {
                    model.dispatchAction(ScanEvent.Leave)
                }
            },
            showMenu = false,
        )
        if (permissionGrantedState.value) {
            if (afterRequestState.value) {
                // The permission was just granted from the request flow: retry and report it
                LaunchedEffect(key1 = Unit) {
                    // Tracking runs only after the suspended Retry returns; if the effect leaves
                    // composition first, it is cancelled and the success event is not recorded.
                    model.dispatchSuspendAction(ScanEvent.Retry)

                    EventTracker.track(
                        EventRecord.Permission,
                        "act" to "suc",
                        "type" to "all_file"
                    )
                }
            }
            Box(modifier = Modifier.fillMaxSize()) {
                FindView(model)
            }
        } else {
            // For example, (true, false) shows FindView without a retry, while (true, true) also
            // runs the retry effect above.
            NoPermissionTips() { success, requesting ->
                permissionGrantedState.value = success
                afterRequestState.value = requesting
            }
        }
    }
}

@Composable
fun BoxScope.FindView(viewModel: FcScanViewModel) {
    // Any status ordered after Idel counts as scanning for the tips text.
    val tips = if (viewModel.viewState.state > ScanStatus.Idel) {
        stringResource(R.string.scaning_tips)
    } else {
        stringResource(id = R.string.ready_scan_tips)
    }
    // Derived so that readers of scanning are notified only when the status moves to or from Idel,
    // not on every status change.
    val scanning = remember { derivedStateOf { viewModel.viewState.state != ScanStatus.Idel } }
    scanAnimation(
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.Center),
        progress = viewModel.viewState.progress.toInt().coerceAtMost(100),
        tips = tips,
        scanning = scanning.value,
        scanBackgroundRes = R.drawable.bk_main_animation
    )
}
