/*
 * Builds the content of every navigation route as a lambda that Compose runs with the route's
 * back-stack entry, so each page takes its parameters from that entry's arguments. Pages without
 * parameters ignore the entry. Arguments arrive as strings and are handled in one of three ways:
 * required, where a missing one throws when the page is composed; given a default; or parsed to a
 * number with 0 as the fallback. Each function returns a new lambda, so the caller registers it
 * once per route.
 */
package config

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.ixvilin.ui.appMgr.FcAppManagerPage
import com.ixvilin.ui.appPermission.AppPermissionPage
import com.ixvilin.ui.appPermission.single.SingleAppPermissionPage
import com.ixvilin.ui.antiVirus.AntiVirusPage
import com.ixvilin.ui.debug.DebugPage
import com.ixvilin.ui.deepClean.DeepCleanPage
import com.ixvilin.ui.devInfo.health.FcBatteryInfoView
import com.ixvilin.ui.devInfo.health.FcDevInfoView
import com.ixvilin.ui.devInfo.info.FcBatteryDetailPage
import com.ixvilin.ui.devInfo.mode.PowerModeView
import com.ixvilin.ui.flashLight.FlashLightPage
import com.ixvilin.ui.home.TabView
import com.ixvilin.ui.imageCompress.FcImageCompressPage
import com.ixvilin.ui.imageDesensity.FcImageDesensitivePage
import com.ixvilin.ui.imageDesensity.preview.MetadataPreviewPage
import com.ixvilin.ui.launch.LaunchPage
import com.ixvilin.ui.notifyMgr.NotificationView
import com.ixvilin.ui.notifySetting.NotifySettingPage
import com.ixvilin.ui.photoPreview.PhotoPreview
import com.ixvilin.ui.photos.FcPhotosPage
import com.ixvilin.ui.photos.imagesClean.FcDeepCleanImagesPage
import com.ixvilin.ui.photos.screenshot.FcScreenShotPage
import com.ixvilin.ui.preLoad.PreLoadPage
import com.ixvilin.ui.result.ClearResultPage
import com.ixvilin.ui.runningApp.FcRunningAppPage
import com.ixvilin.ui.scan.FcBatteryScanView
import com.ixvilin.ui.scan.ScanMainView
import com.ixvilin.ui.detail.bigfile.BigFilePage
import com.ixvilin.ui.detail.duplicate.DuplicateJunkPage
import com.ixvilin.ui.detail.emptyfolder.EmptyFolderPage
import com.ixvilin.ui.systemclean.JunkDetailPage
import com.ixvilin.ui.setting.FcSettingPage
import com.ixvilin.ui.splash.SplashPage
import com.ixvilin.ui.update.UpdatePage
import com.ixvilin.ui.wifi.FcWifiSecurityPage
import ui.about.AboutView

/**
 * The content shape of a navigation destination: it runs inside the transition's animation scope
 * and receives the entry whose arguments hold the route's parameters.
 */
typealias PageContent = @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit

/**
 * The page of each route registered in FcRootView.
 */
object ScreenContent {
    fun splashScreen(): PageContent = { SplashPage() }
    fun tabScreen(): PageContent = { TabView() }
    /**
     * Without a "type" argument the photos page opens on its similar-photo view.
     */
    fun photosScreen(): PageContent = { FcPhotosPage(it.arguments?.getString("type") ?: "SimilarPhoto") }
    /**
     * "images" is a start index: "3" opens the fourth picture, while a missing or non-numeric
     * value opens the first.
     */
    fun photoPreviewScreen(): PageContent = { PhotoPreview(initialPage = it.arguments?.getString("images")?.toIntOrNull() ?: 0) }
    /**
     * The !! makes "scanType" required: a route without it throws NullPointerException as the page
     * composes.
     */
    fun scanScreen(): PageContent = { ScanMainView(it.arguments?.getString("scanType")!!) }
    /**
     * The big-file, empty-folder, junk and duplicate pages all take their data as the string
     * "junk", which must be present.
     */
    fun bigFileScreen(): PageContent = { BigFilePage(it.arguments?.getString("junk")!!) }
    fun aboutUsScreen(): PageContent = { AboutView() }
    fun launchScreen(): PageContent = { LaunchPage() }
    fun debugScreen(): PageContent = { DebugPage() }
    /**
     * "params" is required as well and reaches the result page unparsed.
     */
    fun clearResultScreen(): PageContent = { ClearResultPage(it.arguments?.getString("params")!!) }
    fun updateScreen(): PageContent = { UpdatePage() }
    fun settingScreen(): PageContent = { FcSettingPage() }
    fun runningAppScreen(): PageContent = { FcRunningAppPage() }
    fun notifyScreen(): PageContent = { NotificationView() }
    fun notifySettingScreen(): PageContent = { NotifySettingPage() }
    fun appListScreen(): PageContent = { FcAppManagerPage() }
    fun emptyFolderScreen(): PageContent = { EmptyFolderPage(it.arguments?.getString("junk")!!) }
    fun junkDetailScreen(): PageContent = { JunkDetailPage(it.arguments?.getString("junk")!!) }
    fun duplicateJunkScreen(): PageContent = { DuplicateJunkPage(it.arguments?.getString("junk")!!) }
    fun preLoadingScreen(): PageContent = { PreLoadPage() }
    /**
     * This route and devInfoScreen show the same page.
     */
    fun scanDevInfoScreen(): PageContent = { FcBatteryScanView() }
    fun flashLightScreen(): PageContent = { FlashLightPage() }
    fun antiVirusScreen(): PageContent = { AntiVirusPage() }
    fun wifiSecScreen(): PageContent = { FcWifiSecurityPage() }
    fun deepCleanScreen(): PageContent = { DeepCleanPage() }
    fun screenShotScreen(): PageContent = { FcScreenShotPage() }
    fun batteryHealthScreen(): PageContent = { FcDevInfoView() }
    fun powerModeScreen(): PageContent = { PowerModeView() }
    fun devInfoScreen(): PageContent = { FcBatteryScanView() }
    fun batteryInfoScreen(): PageContent = { FcBatteryInfoView() }
    /**
     * Without "type" the images page gets "default".
     */
    fun deepCleanImagesScreen(): PageContent = { FcDeepCleanImagesPage(it.arguments?.getString("type") ?: "default") }
    fun imageMetadataScreen(): PageContent = { FcImageDesensitivePage() }
    /**
     * Same index rule as photoPreviewScreen: a missing or non-numeric value becomes 0.
     */
    fun imageMetadataPreviewScreen(): PageContent = { MetadataPreviewPage(it.arguments?.getString("images")?.toIntOrNull() ?: 0) }
    fun batteryDetailScreen(): PageContent = { FcBatteryDetailPage() }
    fun imageCompressScreen(): PageContent = { FcImageCompressPage() }
    fun appPermissionScreen(): PageContent = { AppPermissionPage() }
    /**
     * A missing "pkg" becomes an empty package name instead of throwing.
     */
    fun singleAppPermissionScreen(): PageContent = { SingleAppPermissionPage(it.arguments?.getString("pkg").orEmpty()) }
}
