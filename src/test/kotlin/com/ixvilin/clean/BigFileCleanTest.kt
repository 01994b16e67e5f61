/*
 * Runs a big-file scan end to end on external storage. With all-files access granted, a 60 MB file
 * and a 2 MB file are created, and the scan route is opened. The test waits on the big-file page
 * until the large file is listed, checks the small one is absent and the scanned event's size,
 * then selects and deletes the large file and waits for the clean result.
 */
package com.ixvilin.clean

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixvilin.AppLaunch
import com.ixvilin.ads.AdTests
import com.ixvilin.clean.CleanTesting.route
import com.ixvilin.clean.CleanTesting.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BigFileCleanTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun bigFileScanFindsTheBigFileAndDeletesIt() {
        CleanTesting.storageAccess(true)
        // 60L shl 20 is 60 MiB, shown as Delete 60 MB and reported as size=60.0. The 2 MiB file is
        // expected not to be listed.
        val big = CleanTesting.sized("Movies/trip.mp4", 60L shl 20)
        val small = CleanTesting.sized("Download/notes.pdf", 2L shl 20)
        AppLaunch.start()
        compose.waitForIdle()
        AppLaunch.open(compose, "scan/BigFile")
        waitUntil(compose) { route(compose) == "big_file_page" && AppLaunch.texts(compose).contains("trip.mp4") }
        assertFalse(AppLaunch.texts(compose).contains("notes.pdf"))
        // The scanned event reports the size of the files found.
        assertTrue(AdTests.events().toString(), AdTests.hasEvent("big_file {act=scanned, size=60.0,"))

        compose.onNodeWithText("trip.mp4").performClick()
        compose.onNodeWithText("Delete 60 MB").performClick()
        compose.onNodeWithText("Delete").performClick()
        waitUntil(compose) { route(compose) == "clear_result" }
        assertFalse(big.exists())
        assertTrue(small.exists())
    }
}
