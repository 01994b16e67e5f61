/*
 * Runs the deep clean scan end to end under Robolectric with native graphics, so real bitmaps are
 * encoded and decoded. The test writes JPEGs meant for each group onto the test's storage: an
 * exact copy pair, a near-equal pair, a file under a screenshot folder and an 11 MiB file. It then
 * starts the app, opens the deep_clean route and checks the group labels. Last, it follows the
 * duplicate group to its photos page, deletes what is checked there and checks the files on disk.
 */
package com.ixvilin.photos

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixvilin.AppLaunch
import com.ixvilin.clean.CleanTesting
import com.ixvilin.clean.CleanTesting.route
import com.ixvilin.clean.CleanTesting.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeepCleanTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun deepCleanFindsEachGroupAndDeletesTheCheckedCopy() {
        CleanTesting.storageAccess(true)
        val original = PhotoTesting.bands("DCIM/Camera/beach.jpg", PhotoTesting.EQUAL).apply { setLastModified(1_000_000L) }
        // copyTo makes a byte-for-byte copy in another folder, and its modification time of
        // 2,000,000 ms against 1,000,000 ms makes it the newer file.
        val copy = original.copyTo(java.io.File(CleanTesting.root, "Download/beach (1).jpg")).apply { setLastModified(2_000_000L) }
        PhotoTesting.bands("DCIM/Camera/dune.jpg", PhotoTesting.NEAR)
        // Same bands plus a white spot, saved at quality 85, so this file and dune.jpg look almost
        // alike without being equal.
        PhotoTesting.bands("DCIM/Camera/dune2.jpg", PhotoTesting.NEAR, dot = true)
        PhotoTesting.bands("Pictures/Screenshots/Screenshot_1.jpg", PhotoTesting.SCREEN)
        // 11L shl 20 is 11 × 1,048,576 = 11,534,336 bytes.
        PhotoTesting.large("Movies/big.jpg", 11L shl 20)
        PhotoTesting.located("DCIM/Camera/paris.jpg", PhotoTesting.OTHER)
        AppLaunch.start()
        compose.waitForIdle()
        AppLaunch.open(compose, "deep_clean")
        // Only the big-files label is awaited; the other labels come from the same snapshot, and
        // passing texts.toString() as the message prints every label on a failure.
        waitUntil(compose, 60) { "Big files (1)" in AppLaunch.texts(compose) }
        val texts = AppLaunch.texts(compose)
        assertTrue(texts.toString(), "Duplicate images (2)" in texts)
        assertTrue(texts.toString(), "Similar photos (2)" in texts)
        assertTrue(texts.toString(), "Screenshots (1)" in texts)

        // The group keeps the older file and checks the later copy.
        compose.onNodeWithText("Duplicate images (2)").performClick()
        waitUntil(compose) { route(compose) == "photos" && compose.onAllNodesWithContentDescription("Checked").fetchSemanticsNodes().size == 1 }
        // The first click matches any text containing Delete in the unmerged tree; the second
        // needs a single node reading exactly Delete, which the first click must bring up.
        compose.onNodeWithText("Delete", substring = true, useUnmergedTree = true).performClick()
        compose.onNodeWithText("Delete").performClick()
        waitUntil(compose) { route(compose) == "clear_result" }
        assertTrue(original.exists())
        assertFalse(copy.exists())
        // Counts files in DCIM/Camera whose names start with beach, so no second beach file may
        // appear beside the original.
        assertEquals(1, original.parentFile!!.list()!!.count { it.startsWith("beach") })
    }
}
