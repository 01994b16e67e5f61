/*
 * Checks that a normal launcher start, past the first launch, settles on the tab page: the Me tab
 * is on the screen and RootNavigator reports the home route.
 */
package com.ixvilin

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.ixvilin.ui.root.RootNavigator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launcherStartReachesTabPage() {
        AppLaunch.start()
        compose.waitForIdle()
        compose.onNodeWithText("Me").assertExists()
        assertEquals("home", RootNavigator.currentRoute())
    }
}
