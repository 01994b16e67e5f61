package config

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.ixvilin.ui.deepClean.DeepCleanPage
import com.ixvilin.ui.home.TabView
import com.ixvilin.ui.imageCompress.FcImageCompressPage
import com.ixvilin.ui.imageDesensity.FcImageDesensitivePage
import com.ixvilin.ui.imageDesensity.preview.MetadataPreviewPage
import com.ixvilin.ui.notifyMgr.NotificationView
import com.ixvilin.ui.notifySetting.NotifySettingPage
import com.ixvilin.ui.photoPreview.PhotoPreview
import com.ixvilin.ui.photos.FcPhotosPage
import com.ixvilin.ui.photos.imagesClean.FcDeepCleanImagesPage
import com.ixvilin.ui.photos.screenshot.FcScreenShotPage
import com.ixvilin.ui.setting.FcSettingPage
import ui.about.AboutView

typealias PageContent = @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit

/**
 * The page of each route registered in FcRootView. A route whose page has not joined the app yet
 * shows nothing.
 */
object ScreenContent {
    private val empty: PageContent = {}
    fun splashScreen(): PageContent = empty
    fun tabScreen(): PageContent = { TabView() }
    fun photosScreen(): PageContent = { FcPhotosPage(it.arguments?.getString("type") ?: "SimilarPhoto") }
    fun photoPreviewScreen(): PageContent = { PhotoPreview(initialPage = it.arguments?.getString("images")?.toIntOrNull() ?: 0) }
    fun scanScreen(): PageContent = empty
    fun bigFileScreen(): PageContent = empty
    fun aboutUsScreen(): PageContent = { AboutView() }
    fun launchScreen(): PageContent = empty
    fun debugScreen(): PageContent = empty
    fun clearResultScreen(): PageContent = empty
    fun updateScreen(): PageContent = empty
    fun settingScreen(): PageContent = { FcSettingPage() }
    fun runningAppScreen(): PageContent = empty
    fun notifyScreen(): PageContent = { NotificationView() }
    fun notifySettingScreen(): PageContent = { NotifySettingPage() }
    fun appListScreen(): PageContent = empty
    fun emptyFolderScreen(): PageContent = empty
    fun duplicateJunkScreen(): PageContent = empty
    fun preLoadingScreen(): PageContent = empty
    fun scanDevInfoScreen(): PageContent = empty
    fun flashLightScreen(): PageContent = empty
    fun antiVirusScreen(): PageContent = empty
    fun wifiSecScreen(): PageContent = empty
    fun deepCleanScreen(): PageContent = { DeepCleanPage() }
    fun screenShotScreen(): PageContent = { FcScreenShotPage() }
    fun batteryHealthScreen(): PageContent = empty
    fun powerModeScreen(): PageContent = empty
    fun devInfoScreen(): PageContent = empty
    fun batteryInfoScreen(): PageContent = empty
    fun deepCleanImagesScreen(): PageContent = { FcDeepCleanImagesPage(it.arguments?.getString("type") ?: "default") }
    fun imageMetadataScreen(): PageContent = { FcImageDesensitivePage() }
    fun imageMetadataPreviewScreen(): PageContent = { MetadataPreviewPage(it.arguments?.getString("images")?.toIntOrNull() ?: 0) }
    fun batteryDetailScreen(): PageContent = empty
    fun imageCompressScreen(): PageContent = { FcImageCompressPage() }
    fun appPermissionScreen(): PageContent = empty
    fun singleAppPermissionScreen(): PageContent = empty
}
