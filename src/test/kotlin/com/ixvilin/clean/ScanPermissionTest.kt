/*
 * Checks that the big file scan does not start without storage access. It denies access and places
 * a 60 MB movie. After letting queued work run, it expects the "Allow access" prompt and a route
 * still on "scan".
 */
package com.ixvilin.clean

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.ixvilin.AppLaunch
import com.ixvilin.clean.CleanTesting.route
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ScanPermissionTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun withoutStorageAccessTheScanPageAsksForItAndDoesNotScan() {
        CleanTesting.storageAccess(false)
        // 60 shifted left by 20 is 60 × 1,048,576 bytes, which is 60 MB.
        CleanTesting.sized("Movies/trip.mp4", 60L shl 20)
        AppLaunch.start()
        compose.waitForIdle()
        AppLaunch.open(compose, "scan/BigFile")
        // Runs main looper tasks due within five seconds, so a scan that wanted to move on has had
        // the chance to do so.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        compose.waitForIdle()
        compose.onNodeWithText("Allow access").assertExists()
        assertEquals("scan", route(compose))
    }
}
