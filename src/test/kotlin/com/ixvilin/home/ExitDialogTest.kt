/*
 * Drives the exit dialog from the tab page. It stores a tip order, presses back three times, and
 * checks which tip each dialog shows. After each shown tip it checks how the stored order changes.
 * The test also checks that "Check" opens the tip's page and that "Exit" finishes the activity.
 */
package com.ixvilin.home

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixvilin.AppLaunch
import com.ixvilin.clean.CleanTesting
import com.ixvilin.main.MainActivity
import com.ixvilin.clean.CleanTesting.route
import com.ixvilin.ui.root.RootNavigator
import notification.NotificationPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.OrderStore

@RunWith(RobolectricTestRunner::class)
class ExitDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun backOnTheTabPageShowsTheTipOfTheLowestStoredValueAndExitEndsTheApp() {
        CleanTesting.storageAccess(true)
        // Values in tip order Junk, Boost, Battery, Photo, BigFile, Empty.
        OrderStore().saveOrder("10,11,2,3,4,5")
        val scenario = AppLaunch.start()
        compose.waitForIdle()
        // The feature guide shows while the launch's notification step is not done.
        NotificationPrefs.instance.setNotified(false)
        // Waits for idle before and after each back press, so the dialog is composed before the
        // next lookup.
        val back = {
            compose.waitForIdle()
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForIdle()
        }

        back()
        compose.onNodeWithText("Do you want to exit the app?").assertExists()
        compose.onNodeWithText("How is your battery doing?").assertExists()
        // The shown tip moves behind the others, stored under its own place.
        assertEquals("10,11,12,3,4,5", OrderStore().readOrder())
        compose.onNodeWithText("Cancel").performClick()

        back()
        compose.onNodeWithText("Similar photos take up space").assertExists()
        // "Check" opens the shown tip's page instead of exiting.
        compose.onNodeWithText("Check").performClick()
        assertEquals("deep_clean_images", route(compose))
        // Returning to the tab route makes the next back press open the dialog again.
        compose.runOnUiThread { RootNavigator.navController()!!.popBackStack("tab", false) }

        back()
        // The next lowest value is 4, at BigFile.
        compose.onNodeWithText("Large files take up space").assertExists()
        var activity: MainActivity? = null
        scenario.onActivity { activity = it }
        compose.onNodeWithText("Exit").performClick()
        // "Exit" leaves the activity finishing.
        assertTrue(activity!!.isFinishing)
    }
}
