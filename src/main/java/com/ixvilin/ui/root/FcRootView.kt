/*
 * Sets up the app's root navigation. It picks a start page once from update availability and the
 * preload setting. It may show a configurable update or promotion dialog backed by
 * UpdateDialogState, and it gives the NavController to RootNavigator while the view is composed.
 * Every route is registered with AnimatedNavHost and mapped to a screen from ScreenContent. Routes
 * that take a value add "/{name}" and declare it a string, so callers must fill that segment in.
 * RootBackHandler sends system back presses to RootNavigator and then draws its content.
 */
package com.ixvilin.ui.root

import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavType
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.ixvilin.R
import com.ixvilin.main.App
import com.ixvilin.ui.update.FcUpdateViewModel
import com.ixvilin.widget.ScanConfirmDialog
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import apps.AppItemRepository
import analytics.EventTracker
import config.ScreenContent
import config.ShowMode
import config.UpdateDialogState
import versioncheck.UpdateChecker

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun FcRootView() {
    val controller = rememberNavController()

    // 确定启动页
    val startDest = remember {
        // remember has no keys, so the start page is chosen only on first composition and later
        // changes to either flag are ignored. An available update wins over preload; for example,
        // if both are true, the app starts on UpdatePage, and if neither is true, it starts on
        // Tab.
        if (UpdateChecker.isUpdateAvailable) {
            PageRoute.UpdatePage.route
        } else if (App.isPreloadEnabled()) {
            PageRoute.PreLoading.route
        } else {
            PageRoute.Tab.route
        }
    }

    // 更新对话框
    var showUpdate by remember(Unit) { mutableStateOf(false) }
    // The dialog config is remembered so that the same instance answers every call below across
    // recompositions.
    val vmState = remember { UpdateDialogState() }

    LaunchedEffect(Unit) {
        // shouldShow is read once, after the first frame, so the dialog never appears on the very
        // first composition. After that, only the confirm callback can set showUpdate back to
        // false.
        showUpdate = vmState.shouldShow()
    }

    if (showUpdate) {
        // ONCE mode logs the event when the dialog is first composed, not on recomposition.
        // CLICK_ONCE logs it only when the confirm callback runs.
        LaunchedEffect(Unit) {
            if (vmState.mode() == ShowMode.ONCE) {
                EventTracker().track(vmState.eventKey())
            }
        }

        ScanConfirmDialog(
            title = vmState.title(),
            message = vmState.message(),
            confirmText = vmState.confirmText(),
            cancelText = if (vmState.buttonAction() == "close") {
                stringResource(R.string.later)
            } else null,
            icon = true,
            onConfirm = {
                if (vmState.mode() == ShowMode.CLICK_ONCE) {
                    EventTracker().track(vmState.eventKey())
                }
                if (it) {
                    val url = vmState.url()
                    if (!vmState.isUpdate()) {
                        if (url.lowercase().startsWith("http")) {
                            AppItemRepository.openLink(url)
                        }
                    } else {
                        if (url.lowercase().startsWith("http")) {
                            FcUpdateViewModel.startUpdate(url)
                            // This navigates through RootNavigator, which only gets this screen's
                            // controller from the LaunchedEffect further down.
                            RootNavigator.navigateTo(PageRoute.UpdatePage)
                        }
                    }
                }
                if (vmState.buttonAction() == "close") {
                    // For any buttonAction other than "close", the dialog stays visible after
                    // confirming.
                    showUpdate = false
                }
            }
        )
    }

    // 绑定 NavController
    DisposableEffect(Unit) {
        // When the root view leaves composition, this releases the controller that RootNavigator
        // was given below.
        onDispose { RootNavigator.unbindNavController() }
    }
    LaunchedEffect(Unit) {
        // Binding happens in an effect, which runs after the first composition rather than during
        // it.
        RootNavigator.bindNavController(controller)
    }

    // startDestination must match a registered route exactly. All three possible start pages
    // (UpdatePage, PreLoading, Tab) are registered below with no argument.
    AnimatedNavHost(
        navController = controller,
        startDestination = startDest,
        modifier = Modifier.fillMaxSize()
    ) {
        composable(PageRoute.Splash.route, content = ScreenContent.splashScreen())
        composable(PageRoute.Tab.route, content = ScreenContent.tabScreen())
        // Argument routes are matched as "<route>/<value>", so navigating to the bare route
        // without a value does not reach this screen. The value arrives as a string in the back
        // stack entry's arguments.
        composable(PageRoute.Photos.route + "/{type}",
            arguments = listOf(navArgument("type") { type = NavType.StringType }),
            content = ScreenContent.photosScreen()
        )
        // Because "images" is a single path segment, a value containing "/" would not match this
        // route.
        composable(PageRoute.PhotoPreview.route + "/{images}",
            arguments = listOf(navArgument("images") { type = NavType.StringType }),
            content = ScreenContent.photoPreviewScreen()
        )
        composable(PageRoute.Scan.route + "/{scanType}",
            arguments = listOf(navArgument("scanType") { type = NavType.StringType }),
            content = ScreenContent.scanScreen()
        )
        composable(PageRoute.BigFilePage.route + "/{junk}",
            arguments = listOf(navArgument("junk") { type = NavType.StringType }),
            content = ScreenContent.bigFileScreen()
        )
        composable(PageRoute.AboutUs.route, content = ScreenContent.aboutUsScreen())
        composable(PageRoute.Launch.route, content = ScreenContent.launchScreen())
        composable(PageRoute.Debug.route, content = ScreenContent.debugScreen())
        composable(PageRoute.ClearResult.route + "/{params}",
            arguments = listOf(navArgument("params") { type = NavType.StringType }),
            content = ScreenContent.clearResultScreen()
        )
        composable(PageRoute.UpdatePage.route, content = ScreenContent.updateScreen())
        composable(PageRoute.SettingPage.route, content = ScreenContent.settingScreen())
        composable(PageRoute.RunningAppPage.route, content = ScreenContent.runningAppScreen())
        composable(PageRoute.Notify.route, content = ScreenContent.notifyScreen())
        composable(PageRoute.NotifySetting.route, content = ScreenContent.notifySettingScreen())
        composable(PageRoute.AppList.route, content = ScreenContent.appListScreen())
        composable(PageRoute.EmptyFolderPage.route + "/{junk}",
            arguments = listOf(navArgument("junk") { type = NavType.StringType }),
            content = ScreenContent.emptyFolderScreen()
        )
        composable(PageRoute.DuplicateJunkDetail.route + "/{junk}",
            arguments = listOf(navArgument("junk") { type = NavType.StringType }),
            content = ScreenContent.duplicateJunkScreen()
        )
        composable(PageRoute.JunkDetail.route + "/{junk}",
            arguments = listOf(navArgument("junk") { type = NavType.StringType }),
            content = ScreenContent.junkDetailScreen()
        )
        composable(PageRoute.PreLoading.route, content = ScreenContent.preLoadingScreen())
        composable(PageRoute.ScanDevInfo.route, content = ScreenContent.scanDevInfoScreen())
        composable(PageRoute.FlashLight.route, content = ScreenContent.flashLightScreen())
        composable(PageRoute.AntiVirusPage.route, content = ScreenContent.antiVirusScreen())
        composable(PageRoute.WifiSecPage.route, content = ScreenContent.wifiSecScreen())
        composable(PageRoute.DeepClean.route, content = ScreenContent.deepCleanScreen())
        composable(PageRoute.ScreenShot.route, content = ScreenContent.screenShotScreen())
        composable(PageRoute.BatteryHealth.route, content = ScreenContent.batteryHealthScreen())
        composable(PageRoute.PowerMode.route, content = ScreenContent.powerModeScreen())
        composable(PageRoute.DevInfo.route, content = ScreenContent.devInfoScreen())
        composable(PageRoute.BatteryInfo.route, content = ScreenContent.batteryInfoScreen())
        composable(PageRoute.DeepCleanImages.route + "/{type}",
            arguments = listOf(navArgument("type") { type = NavType.StringType }),
            content = ScreenContent.deepCleanImagesScreen()
        )
        composable(PageRoute.ImageMetadata.route, content = ScreenContent.imageMetadataScreen())
        composable(PageRoute.ImageMetadataPreview.route + "/{images}",
            arguments = listOf(navArgument("images") { type = NavType.StringType }),
            content = ScreenContent.imageMetadataPreviewScreen()
        )
        composable(PageRoute.BatteryDetail.route, content = ScreenContent.batteryDetailScreen())
        composable(PageRoute.ImageCompress.route, content = ScreenContent.imageCompressScreen())
        composable(PageRoute.AppPermission.route, content = ScreenContent.appPermissionScreen())
        composable(PageRoute.SingleAppPermission.route + "/{pkg}",
            arguments = listOf(navArgument("pkg") { type = NavType.StringType }),
            content = ScreenContent.singleAppPermissionScreen()
        )
    }
}

/** 拦截返回键并交给 RootNavigator 处理 */
@Composable
fun RootBackHandler(content: @Composable () -> Unit) {
    // This handler is always enabled, so it takes every back press that reaches it. BackHandlers
    // registered later inside content take priority over it while they are enabled.
    BackHandler { RootNavigator.onBackPressed() }
    content()
}
