/*
 * Checks the power-mode page against the system settings it writes. canWrite sets the
 * WRITE_SETTINGS app op through the AppOpsManager shadow, and apply picks a mode by label and
 * presses Apply. The tests then read brightness, screen-off timeout and master sync back through
 * Settings.System and ContentResolver, along with the stored mode from PowerModeStore.Current.
 * Without the permission, picking a mode starts the system write-settings screen with a guide
 * activity over it and stores nothing.
 */
package com.ixvilin.battery

import android.app.AppOpsManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Process
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.ixvilin.AppLaunch
import com.ixvilin.main.DialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import power.PowerModeStore

@RunWith(RobolectricTestRunner::class)
class PowerModeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * getInt without a default throws SettingNotFoundException when the setting was never written,
     * so a mode that skipped a setting fails here.
     */
    private fun system(name: String) = Settings.System.getInt(app.contentResolver, name)

    /** WRITE_SETTINGS is an app op the user grants; Settings.System.canWrite reads it. */
    private fun canWrite(granted: Boolean) {
        val ops = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, mode)
    }

    /**
     * Selects a mode by its visible label and confirms it. The settings are read only after
     * waitForIdle has let the page finish.
     */
    private fun apply(mode: String) {
        compose.onNodeWithText(mode).performClick()
        compose.onNodeWithText("Apply").performClick()
        compose.waitForIdle()
    }

    @Test
    fun applyingPresetsWritesBrightnessTimeoutAndSync() {
        canWrite(true)
        // Sync starts on so that a mode turning it off shows up in the assert.
        ContentResolver.setMasterSyncAutomatically(true)
        AppLaunch.start()
        AppLaunch.open(compose, "power_mode")
        apply("Super power saving")
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        // Brightness is on Android's 0 to 255 scale, and the timeout is in milliseconds, so 15_000
        // is 15 s.
        assertEquals(51, system(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(15_000, system(Settings.System.SCREEN_OFF_TIMEOUT))
        assertFalse(ContentResolver.getMasterSyncAutomatically())
        // The stored mode is a number: super saving stores 1 here, smart mode 3, and a switch that
        // never happened leaves -1.
        assertEquals(1, PowerModeStore.Current.saved())
        // Default leaves sync as it is ("No change").
        apply("Default mode")
        assertEquals(127, system(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(60_000, system(Settings.System.SCREEN_OFF_TIMEOUT))
        // Still off from the previous apply, since Default leaves sync untouched.
        assertFalse(ContentResolver.getMasterSyncAutomatically())
    }

    @Suppress("DEPRECATION")
    @Test
    fun smartModeOnLowBatteryAppliesSuperSaving() {
        canWrite(true)
        // Level 15 out of a scale of 100 is what makes smart mode pick the super-saving values
        // checked below.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
        )
        AppLaunch.start()
        AppLaunch.open(compose, "power_mode")
        compose.onNodeWithText("Smart power saving").performClick()
        compose.waitForIdle()
        assertEquals(51, system(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(15_000, system(Settings.System.SCREEN_OFF_TIMEOUT))
        // The brightness and timeout match super saving, but the stored mode is smart mode's
        // number.
        assertEquals(3, PowerModeStore.Current.saved())
    }

    @Test
    fun withoutWriteSettingsTheGuideOpensOverTheSettingsPage() {
        canWrite(false)
        AppLaunch.start()
        AppLaunch.open(compose, "power_mode")
        compose.onNodeWithText("Smart power saving").performClick()
        compose.waitForIdle()
        // Latest first: the guide was started over the settings page.
        val guide = shadowOf(app).nextStartedActivity
        assertEquals(DialogActivity::class.java.name, guide.component?.className)
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.action)
        // The settings intent is aimed at this app through a package: URI.
        assertEquals("package:${app.packageName}", settings.data.toString())
        // The shadow only records the guide's start, so the test launches it from the recorded
        // intent to check its text.
        ActivityScenario.launch<DialogActivity>(guide)
        compose.onNodeWithText("Find Phone Cleaner in the list and turn the permission on.").assertExists()
        // Nothing switched until the permission is granted.
        assertEquals(-1, PowerModeStore.Current.saved())
    }
}
