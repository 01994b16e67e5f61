/*
 * Renders the running-app screen in Compose from an FcRunningAppViewModel, which every composable
 * here reads through viewState, runningAppList and dispatchAction. FcRunningAppPage hands the
 * model to ContentView, which attaches a lifecycle observer, routes system back and switches on
 * viewState.canStop. When canStop is true it shows the app bar over a looping scanning animation;
 * otherwise it shows a gradient header with storage figures, the running-app list and an overlaid
 * stop button that dispatches Stopping. When isScanning and canStop are both true a confirmation
 * dialog also appears, and its result either keeps the user on the page or leaves through
 * RootNavigator, with analytics recording the impression and the exit.
 */
package com.ixvilin.ui.runningApp

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.widget.ScanConfirmDialog
import com.ixvilin.widget.appBar
import com.ixvilin.widget.lottieAnimForeverFromAsset
import com.ixvilin.widget.titleButton
import theme.AppColors
import analytics.EventRecord
import analytics.EventTracker
import com.ixvilin.util.FileSizeFormatter

/**
 * Entry composable for the running-app page.
 */
@Composable
fun FcRunningAppPage(
    model: FcRunningAppViewModel = viewModel(),
) {
    // The default comes from viewModel(), so the same instance is returned for the nearest
    // ViewModelStoreOwner across recompositions and configuration changes.
    ContentView(viewModel = model)
}

/**
 * Main screen body.
 */
@Composable
fun ContentView(viewModel: FcRunningAppViewModel) {
    LifecycleListenView(viewModel)

    // While canStop is true, back never leaves the page; it dispatches CanStop(true) instead. Only
    // when canStop is false does it pop RootNavigator. Both app-bar left buttons repeat this
    // branch, so system back and the toolbar behave alike.
    BackHandler {
        if (viewModel.viewState.canStop) {
            viewModel.dispatchAction(RunningAppAction.CanStop(true))
        } else {
            RootNavigator.onBackPressed()
        }
    }

    if (viewModel.viewState.isScanning && viewModel.viewState.canStop) {
        // Keyed on Unit, the impression event fires once each time this branch enters the
        // composition, not on every recomposition while the dialog stays up.
        LaunchedEffect(Unit) {
            EventTracker.track(
                EventRecord.RunningApp.scanExit,
                "act" to "scan_exit_imp",
                "from" to FcRunningAppViewModel.fromTag(),
            )
        }
        // Every dismissal first dispatches CanStop(false). Only when the callback reports false
        // does the page also navigate back and then log scan_exit_confirm.
        ScanConfirmDialog(
            title = stringResource(R.string.notice),
            content = stringResource(R.string.fc_running_app_can_stop),
            confirmText = stringResource(R.string.wait),
            cancelText = stringResource(R.string.stop),
            onDismiss = {
                viewModel.dispatchAction(RunningAppAction.CanStop(false))
                if (!it) {
                    RootNavigator.onBackPressed()
                    EventTracker.track(
                        EventRecord.RunningApp.scanExit,
                        "act" to "scan_exit_confirm",
                        "from" to FcRunningAppViewModel.fromTag(),
                    )
                }
            },
        )
    }

    val context = LocalContext.current

    Column(
        Modifier
            .fillMaxWidth()
            .background(AppColors.background)
            .drawBehind {
                // Modifiers draw in chain order, so the page image is painted over the solid
                // background and under the children. It is drawn at its own pixel size from the
                // top-left corner.
                drawImage(ImageBitmap.imageResource(context.resources, R.drawable.img_page))
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // Because canStop is read during composition, a change in it swaps the whole subtree
            // between the loading view and the main view.
            if (viewModel.viewState.canStop) {
                Column(
                    Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    appBar(
                        txt = stringResource(R.string.fc_running_app_stopping),
                        isDark = true,
                        onLeftClick = {
                            if (viewModel.viewState.canStop) {
                                // The check runs when the button is clicked rather than when it is
                                // composed, so it follows the current canStop value.
                                viewModel.dispatchAction(RunningAppAction.CanStop(true))
                            } else {
                                RootNavigator.onBackPressed()
                            }
                        },
                        showDivider = false,
                    )

                    RunningAppLoading()
                }
            } else {
                RunningAppMainView(viewModel)
                // Aligned to BottomCenter of the outer Box, the stop button overlays the bottom of
                // RunningAppMainView rather than following it. The list's 72dp bottom content
                // padding lets its last rows scroll out from under the button.
                Box(Modifier.align(Alignment.BottomCenter).background(color = AppColors.background)) {
                    titleButton(
                        txt = stringResource(R.string.fc_running_app_stop),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        onClick = { viewModel.dispatchAction(RunningAppAction.Stopping) },
                    )
                }
            }
        }
    }
}

/**
 * Observes the lifecycle for as long as this composable is in the composition.
 */
@Composable
fun LifecycleListenView(viewModel: FcRunningAppViewModel) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle, so if the owner changes, onDispose removes the old observer before a
    // new one is added to the new lifecycle. Removal on dispose also stops callbacks once the page
    // leaves the composition.
    DisposableEffect(lifecycle) {
        val lifecycleObserver = LifecycleStateObserver(viewModel)
        lifecycle.addObserver(lifecycleObserver)
        onDispose { lifecycle.removeObserver(lifecycleObserver) }
    }
}

/** Header with used bytes and usage progress. */
@Composable
fun RunningAppHeader(viewModel: FcRunningAppViewModel) {
    // White with alpha 0xA6, shared by the total label and the used-space caption.
    val caption = Color(0xA6FFFFFF)
    val stats = viewModel.viewState.stats
    // remaining is used as a fraction from 0 to 1, and both the bar and the percentage show its
    // complement. For example, remaining 0.375 gives progress 0.625 and the text 62.50.
    val remaining = stats.remaining
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Aligned to the bottom of the Row, so the size figures sit level with the bottom of the
        // right-hand column.
        Column(Modifier.padding(vertical = 26.dp).align(Alignment.Bottom)) {
            Row(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Used size is derived here rather than read from stats. For example, totalBytes
                // 64e9 and freeBytes 24e9 give 40e9 bytes to format, while the total beside it
                // arrives as a ready-made label.
                Text(
                    text = FileSizeFormatter.format(stats.totalBytes - stats.freeBytes),
                    color = Color.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Medium,
                )
                Text(
                    text = "/" + stats.totalLabel,
                    Modifier.align(Alignment.Bottom),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = caption,
                )
            }
            LinearProgressIndicator(
                progress = 1f - remaining,
                Modifier
                    .width(162.dp)
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 14.dp, bottom = 8.dp),
                color = Color.White,
                backgroundColor = Color.White.copy(alpha = 0.2f),
                strokeCap = StrokeCap.Square,
            )
        }
        // The weighted spacer takes all spare width, pushing the percentage column to the end
        // edge.
        Spacer(Modifier.weight(1f))
        Column(Modifier.padding(16.dp, 26.dp)) {
            Text(
                text = stringResource(R.string.fc_running_app_used_space),
                color = caption,
                fontSize = 14.sp,
            )
            Row(
                Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // String.format uses the default locale here, so the decimal separator follows the
                // device language.
                Text(
                    text = "%.2f".format((1f - remaining) * 100),
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Medium,
                )
                Text(
                    text = "%",
                    fontWeight = FontWeight.Medium,
                    fontSize = 16.sp,
                    color = Color.White,
                    modifier = Modifier
                        .align(Alignment.Bottom)
                        .padding(bottom = 4.dp),
                )
            }
        }
    }

    // Placed after the Row in the caller's Column, this full-width band inserts runningCount as
    // the string resource's format argument.
    Text(
        text = stringResource(
            R.string.fc_running_app_has_running,
            viewModel.viewState.runningCount,
        ),
        modifier = Modifier
            .background(Color(0xFF2B2F39))
            .padding(16.dp, 12.dp)
            .fillMaxWidth(),
        color = Color(0xE6FFFFFF),
        fontSize = 16.sp,
    )
}

/** Scanning animation with a tip text. */
@Composable
fun RunningAppLoading() {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Equal weighted spacers above and below split the leftover height, centring the animation
        // vertically while the tip keeps its place at the bottom.
        Spacer(Modifier.weight(1f))
        Box(Modifier, contentAlignment = Alignment.TopStart) {
            lottieAnimForeverFromAsset(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .align(Alignment.Center),
                "scanning.json",
            )
            // The icon is drawn over the looping animation, centred in the same square and inset
            // by 36dp on each side.
            Image(
                painter = painterResource(R.drawable.ic_rnning_app),
                contentDescription = "run_app",
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .padding(36.dp)
                    .aspectRatio(1f),
            )
        }
        Spacer(Modifier.weight(1f))
        Text(
            text = stringResource(R.string.fc_running_app_page_tip),
            Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = 56.dp),
            style = TextStyle(
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            ),
        )
    }
}

/** Header and list of running apps. */
@Composable
fun RunningAppMainView(viewModel: FcRunningAppViewModel) {
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The gradient runs top to bottom behind both the app bar and the storage header, so they
        // read as one block above the list.
        Column(
            Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        0.0f to Color(0xFF9697EC),
                        1.0f to Color(0xFFE68095),
                    )
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            appBar(
                txt = stringResource(R.string.fc_running_app_stopping),
                isDark = true,
                onLeftClick = {
                    if (viewModel.viewState.canStop) {
                        viewModel.dispatchAction(RunningAppAction.CanStop(true))
                    } else {
                        RootNavigator.onBackPressed()
                    }
                },
                showDivider = false,
            )

            RunningAppHeader(viewModel)
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 8.dp, bottom = 72.dp),
        ) {
            // A fresh list is copied from the map's values each time this content lambda runs. Row
            // order follows the map's iteration order, and the indices passed to each row refer to
            // this snapshot.
            val items = viewModel.runningAppList.values.toList()
            // Every row has a null content type, so Compose may reuse any row's slot for any
            // other. RunningAppItemsContent builds the row content from the snapshot and the
            // model, and it is invoked here with the item scope and index.
            items(
                count = items.size,
                contentType = { i -> null },
            ) { i ->
                RunningAppItemsContent(items, viewModel).invoke(this, i)
            }
        }
    }
}
