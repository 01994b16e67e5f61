/*
 * Checks single routes one at a time. It covers the first start hand-off from launch to the device
 * scan, and the splash moving on to the tab page. It also covers an antivirus scan of installed
 * packages against a signature list, the flashlight torch through a camera with flash, and the
 * debug page turning debug mode off.
 */
package com.ixvilin.home

import android.content.pm.PackageInfo
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.AppContext
import com.ixvilin.AppLaunch
import com.ixvilin.clean.CleanTesting.route
import com.ixvilin.clean.CleanTesting.waitUntil
import com.ixvilin.ui.root.RootNavigator
import launch.LaunchPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import virusscan.VirusScanner

@RunWith(RobolectricTestRunner::class)
class RoutesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each access reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun firstStartLaunchPageHandsOverToTheDeviceScan() {
        // With firstStart true the launch page shows. Its Start button must clear the first launch
        // flag as it moves on.
        AppLaunch.start(firstStart = true)
        waitUntil(compose) { route(compose) == "launch" }
        compose.onNodeWithText("Start").performClick()
        waitUntil(compose) { route(compose) == "scan_dev_info" }
        assertFalse(LaunchPrefs().isFirstLauncher())
    }

    @Test
    fun splashMovesOnToTheTabPage() {
        AppLaunch.start()
        AppLaunch.open(compose, "splash")
        // Nothing is clicked: the splash itself must move on to "tab".
        waitUntil(compose) { RootNavigator.navController()!!.currentDestination!!.route == "tab" }
    }

    @Test
    fun antiVirusScansInstalledAppsAndEndsOnTheResult() {
        listOf("com.bad.app", "com.good.app").forEach {
            // Both packages are installed into the shadow package manager, so the scan sees them
            // as installed apps.
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it })
        }
        // The signature property names only one of the two packages, so the result reports 1 risky
        // app.
        System.setProperty(VirusScanner.SIGNATURES_PROPERTY, "com.bad.app")
        AppLaunch.start()
        AppLaunch.open(compose, "anti_virus_page")
        // The result page's antivirus header tells what was found.
        waitUntil(compose) { route(compose) == "clear_result" && "Found 1 risky apps" in AppLaunch.texts(compose) }
    }

    @Test
    fun flashlightTurnsTheTorchOnAndOff() {
        val cameras = app.getSystemService(CameraManager::class.java)
        val flash = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        // Camera "0" reports an available flash, so the page has a torch to switch.
        shadowOf(cameras).addCamera("0", flash)
        AppLaunch.start()
        AppLaunch.open(compose, "flash_light")
        compose.onNodeWithContentDescription("Flashlight").performClick()
        // The torch state is read back from the shadow camera manager after each click.
        assertTrue(shadowOf(cameras).getTorchMode("0"))
        compose.onNodeWithText("On").assertExists()
        compose.onNodeWithContentDescription("Flashlight").performClick()
        assertFalse(shadowOf(cameras).getTorchMode("0"))
    }

    @Test
    fun debugPageFromMeTurnsDebugModeOff() {
        // Debug mode is on before launch, and the Me page shows the debug entry that the test
        // clicks.
        AppContext.setDebugMode(app, true)
        AppLaunch.start()
        compose.onNodeWithText("Me").performClick()
        compose.onNodeWithText("debug").performClick()
        // The debug page shows the application's package name.
        compose.onNodeWithText(app.packageName).assertExists()
        compose.onNodeWithText("Turn debug mode off").performClick()
        compose.waitForIdle()
        assertFalse(AppContext.isDebugMode())
    }
}
