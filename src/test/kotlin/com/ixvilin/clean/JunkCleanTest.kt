/*
 * Checks the system junk scan. It places files that fall into several junk categories, plus a
 * camera photo, then waits for every category row on the junk detail page. It checks one file in
 * the system junk row and the APK, cleans them, and checks the result page text. Finally it reads
 * the disk: only the two checked files are gone.
 */
package com.ixvilin.clean

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixvilin.AppLaunch
import com.ixvilin.clean.CleanTesting.route
import com.ixvilin.clean.CleanTesting.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class JunkCleanTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun systemScanListsJunkByCategoryAndCleansTheCheckedOnes() {
        CleanTesting.storageAccess(true)
        val log = CleanTesting.file("Download/app/debug.log")
        val tmp = CleanTesting.file("Documents/draft.tmp")
        // The APK is 2048 bytes, which the clean button later shows as 2 KB.
        val apk = CleanTesting.file("Download/game.apk", ByteArray(2048))
        // This cache file sits in a row that is never opened, so it must survive the clean.
        val cache = CleanTesting.file("Android/data/com.ixvilin/cache/img.bin", ByteArray(1024))
        val ads = CleanTesting.file(".adcache/banner.dat")
        val photo = CleanTesting.file("DCIM/Camera/p.jpg")
        AppLaunch.start()
        compose.waitForIdle()
        AppLaunch.open(compose, "scan/System")
        // The category rows slide in one after another.
        val rows = listOf("System junk", "Obsolete APKs", "Ad junk", "App cache", "Residual files")
        // Both the route and every row are awaited, because the rows appear one by one after the
        // route changes.
        waitUntil(compose) {
            route(compose) == "junk_detail" && AppLaunch.texts(compose).let { "Junk found" in it && it.containsAll(rows) }
        }

        // Open the system junk row: both files are listed; check the log file only.
        compose.onNodeWithText("System junk").performClick()
        compose.onNodeWithText("debug.log").assertExists()
        compose.onNodeWithText("draft.tmp").assertExists()
        // Clicking a file name checks that file; draft.tmp stays unchecked.
        compose.onNodeWithText("debug.log").performClick()
        // Then the whole APK row.
        compose.onNodeWithText("Obsolete APKs").performClick()
        compose.onNodeWithText("game.apk").performClick()
        // The label's 2 KB matches the 2048 bytes of the checked APK.
        compose.onNodeWithText("Clean 2 KB").performClick()
        // The result page tells the freed size, under the feature cards' list.
        waitUntil(compose) { route(compose) == "clear_result" && "2 KB cleaned" in AppLaunch.texts(compose) }
        compose.onNodeWithText("Done").assertExists()
        // Only the two checked files are removed.
        assertFalse(log.exists() || apk.exists())
        // Files in unchecked or unopened rows, and the photo, which is not junk, stay on disk.
        assertTrue(tmp.exists() && cache.exists() && ads.exists() && photo.exists())
    }
}
