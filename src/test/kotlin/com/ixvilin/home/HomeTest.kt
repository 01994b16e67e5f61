/*
 * Checks the home page. The header must sum the junk that a scan finds and open the system scan.
 * Each feature card, home card and More item must open its own page. Items are read from fresh
 * view models and run through opened, which records the resulting page and pops it. Before these
 * runs, each group is first reached by a real click.
 */
package com.ixvilin.home

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixvilin.AppLaunch
import com.ixvilin.clean.CleanTesting
import com.ixvilin.clean.CleanTesting.route
import com.ixvilin.clean.CleanTesting.waitUntil
import com.ixvilin.ui.home.main.FcHomeViewModel
import com.ixvilin.ui.home.main.HomeCardClickAction
import com.ixvilin.ui.home.main.HomeCardType
import com.ixvilin.ui.home.more.FcMoreViewModel
import com.ixvilin.ui.root.RootNavigator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class HomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Runs [open] and tells the page it opened ("scan/System"), then leaves that page again. */
    private fun opened(open: () -> Unit): String {
        var page = ""
        compose.runOnUiThread {
            open()
            val entry = RootNavigator.navController()!!.currentBackStackEntry!!
            val arg = entry.arguments?.keySet()?.firstNotNullOfOrNull { entry.arguments?.getString(it) }
            page = entry.destination.route!!.substringBefore("/") + (arg?.let { "/$it" } ?: "")
            RootNavigator.navController()!!.popBackStack()
        }
        return page
    }

    @Test
    fun headerShowsTheJunkOfAScanAndItsButtonOpensTheSystemScan() {
        CleanTesting.storageAccess(true)
        // 40 MB of APK and 20 MB of log are junk, so together they give 60 MB.
        CleanTesting.sized("Download/old.apk", 40L shl 20)
        CleanTesting.sized("Documents/trace.log", 20L shl 20)
        // The 90 MB video must not count toward the header total.
        CleanTesting.sized("DCIM/Camera/video.mp4", 90L shl 20) // not junk
        AppLaunch.start()
        compose.onNodeWithText("Home").performClick()
        waitUntil(compose) { "60 MB" in AppLaunch.texts(compose) }
        compose.onNodeWithText("Junk found").assertExists()
        compose.onNodeWithText("Clean up junk").performClick()
        waitUntil(compose) { route(compose) == "scan" }
        // The scan route carries its type as the scanType argument.
        assertEquals("System", RootNavigator.navController()!!.currentBackStackEntry!!.arguments!!.getString("scanType"))
        compose.waitForIdle()
    }

    @Test
    fun everyFeatureCardAndMoreItemOpensItsPage() {
        AppLaunch.start()
        compose.onNodeWithText("Home").performClick()
        // One card is opened by a real click; the rest are invoked directly on the view model.
        compose.onNodeWithText("Notification Cleaner").performClick()
        waitUntil(compose) { route(compose) == "notify" }
        compose.runOnUiThread { RootNavigator.navController()!!.popBackStack() }

        val home = FcHomeViewModel()
        // Each item's onClick receives the item itself. AppManager appears twice in the list, so
        // it appears twice in the expected result.
        val features = home.functionList.map { item -> item.type.name to opened { item.onClick(item) } }
        assertEquals(
            listOf(
                "NotificationCleaner" to "notify", "AppManager" to "app_list", "WifiSecurity" to "wifi_sec_page",
                "Clean" to "scan/System", "RunningApps" to "running_app_page", "Antivirus" to "anti_virus_page",
                "DeepClean" to "deep_clean", "ImagesClean" to "deep_clean_images/default",
                "BatteryInfo" to "battery_detail", "BigFileCleaner" to "scan/BigFile",
                "DuplicateFilesCleaner" to "scan/Duplicate", "AppManager" to "app_list",
                "ImageDesensitive" to "image_metadata", "BatteryHealth" to "dev_info", "BatteryMode" to "power_mode",
                "ImageCompress" to "image_compress", "SensitivePermission" to "app_permission",
            ),
            features,
        )
        // Only items of Card type are opened, each through the click action with "home" as its
        // source.
        val cards = FcHomeViewModel.buildCardItems().filter { it.type == HomeCardType.Card }
            .map { opened(HomeCardClickAction(it, "home")) }
        assertEquals(
            listOf("notify", "app_list", "scan/System", "scan/BigFile", "deep_clean_images/default", "scan/EmptyFolder", "dev_info"),
            cards,
        )

        compose.onNodeWithText("More").performClick()
        compose.onNodeWithText("Sensitive Permissions").performClick()
        waitUntil(compose) { route(compose) == "app_permission" }
        compose.runOnUiThread { RootNavigator.navController()!!.popBackStack() }
        val more = FcMoreViewModel()
        // The three lists are joined in this order, so the expected pages follow moreItems, then
        // utilitiesItems, then batteryItems.
        val items = (more.moreItems + more.utilitiesItems + more.batteryItems).map { opened(it.onClick) }
        assertEquals(
            listOf(
                "deep_clean_images/default", "scan/BigFile", "scan/Duplicate", "scan/EmptyFolder",
                "app_list", "wifi_sec_page", "image_metadata", "image_compress", "app_permission",
                "battery_detail", "dev_info", "power_mode",
            ),
            items,
        )
        compose.waitForIdle()
    }
}
