/*
 * Drives the battery pages with a fake battery state. setBattery sends a sticky
 * ACTION_BATTERY_CHANGED broadcast, and the BatteryManager shadow supplies the charge time and
 * charge counter. Each test starts the app, opens a route, and uses pass to move both the main
 * looper and the Compose clock. The first test follows the detail page as the broadcast changes,
 * then its Cool down button to the clear result. The second runs the device-info check through to
 * the battery info and health pages.
 */
package com.ixvilin.battery

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixvilin.AppLaunch
import com.ixvilin.ui.root.RootNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BatteryPagesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Suppress("DEPRECATION")
    private fun setBattery(level: Int, status: Int, health: Int = BatteryManager.BATTERY_HEALTH_GOOD, tenthsC: Int = 300) {
        // Sticky, so code that reads or registers after the broadcast still receives the latest
        // values.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsC)
        )
    }

    /** Lets [seconds] pass for the view models' delays (main looper) and the pages' (compose clock). */
    private fun pass(seconds: Long) {
        // Both clocks move by the same amount. The looper runs delays posted by view models, and
        // the Compose clock runs the page's own delays; waitForIdle then lets recomposition
        // settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        compose.mainClock.advanceTimeBy(seconds * 1000)
        compose.waitForIdle()
    }

    @Test
    fun batteryDetailShowsLevelAndChargingAndLeadsToTheCoolingResult() {
        setBattery(42, BatteryManager.BATTERY_STATUS_CHARGING)
        val manager = app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // 45 minutes in milliseconds, which the page shows as 45m.
        shadowOf(manager).setChargeTimeRemaining(45 * 60_000L)
        AppLaunch.start()
        AppLaunch.open(compose, "battery_detail")
        // Three seconds lets the page's start-up delays finish before its texts are read.
        pass(3)
        val texts = AppLaunch.texts(compose)
        assertTrue(texts.toString(), texts.containsAll(listOf("42%", "Charging", "Time until full", "45m")))
        // Still charging, a level higher: the page follows.
        setBattery(43, BatteryManager.BATTERY_STATUS_CHARGING)
        pass(1)
        assertTrue(AppLaunch.texts(compose).toString(), "43%" in AppLaunch.texts(compose))
        // Unplugged: the page follows the battery broadcast.
        setBattery(41, BatteryManager.BATTERY_STATUS_DISCHARGING)
        pass(1)
        assertTrue(AppLaunch.texts(compose).toString(), "Not charging" in AppLaunch.texts(compose))
        compose.onNodeWithText("Cool down").performClick()
        compose.waitForIdle()
        // The destination is read from the back stack because its route is the {params} pattern.
        // The page's values travel in the params argument.
        val route = RootNavigator.navController()!!.currentBackStackEntry!!
        assertEquals("clear_result/{params}", route.destination.route)
        assertTrue(route.arguments?.getString("params").orEmpty().contains("Cooling completed"))
    }

    @Test
    fun batteryCheckEndsOnTheHealthPageWithTheBatteryValues() {
        // Overheat and 352 tenths should give the texts Overheated and 35.2 asserted below.
        setBattery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_OVERHEAT, 352)
        val manager = app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // The charge counter is in microamp-hours, so 2 000 000 is 2 000 mAh. At the 50% level,
        // that scales to the 4000 checked below.
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2_000_000)
        AppLaunch.start()
        AppLaunch.open(compose, "dev_info")
        compose.onNodeWithText("Checking battery").assertExists()
        // Four seconds covers the Checking battery step before the app moves on to battery_info.
        pass(4)
        assertEquals("battery_info", RootNavigator.currentRoute())
        val texts = AppLaunch.texts(compose)
        assertTrue(texts.toString(), "Battery health: Overheated" in texts && "35.2" in texts)
        // 2 000 mAh held at 50% is 4 000 mAh when full.
        assertTrue(texts.toString(), "4000" in texts)
        // The page leads to the device's rows.
        compose.onNodeWithText("Device info").performClick()
        compose.waitForIdle()
        assertEquals("battery_health", RootNavigator.currentRoute())
        val rows = AppLaunch.texts(compose)
        assertTrue(rows.toString(), rows.containsAll(listOf("Model", Build.MODEL, "Brand", Build.BRAND, "Battery", "Overheated")))
    }
}
