/*
 * Runs the duplicate scan end to end under Robolectric. It writes two files with identical bytes
 * and a third file of the same size but other bytes into shared storage, then opens the duplicate
 * scan route. It waits until the detail page lists the pair, then confirms deletion of the checked
 * copy through the size button and its dialog. The last asserts read the disk to check that only
 * the copy was removed.
 */
package com.ixvilin.clean

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixvilin.AppLaunch
import com.ixvilin.clean.CleanTesting.route
import com.ixvilin.clean.CleanTesting.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DuplicateCleanTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun duplicateScanGroupsEqualFilesAndDeletesTheCopy() {
        CleanTesting.storageAccess(true)
        // Both files built from this one array match byte for byte, so only content decides the
        // grouping.
        val bytes = ByteArray(4096) { (it % 7).toByte() }
        // The copy's modification time is later than the original's; the test relies on this pair
        // of timestamps when it deletes the later file.
        val original = CleanTesting.file("Pictures/beach.jpg", bytes).apply { setLastModified(1_000_000L) }
        val copy = CleanTesting.file("Download/beach (1).jpg", bytes).apply { setLastModified(2_000_000L) }
        // Same size, other bytes: not a duplicate.
        val other = CleanTesting.file("Download/dune.jpg", ByteArray(4096) { 1 })
        AppLaunch.start()
        compose.waitForIdle()
        AppLaunch.open(compose, "scan/Duplicate")
        waitUntil(compose) { route(compose) == "duplicate_junk_detail" && AppLaunch.texts(compose).contains("beach (1).jpg") }
        // Only texts starting with "beach" are compared, so other page texts stay out; the
        // original must be listed before its copy.
        assertEquals(listOf("beach.jpg", "beach (1).jpg"), AppLaunch.texts(compose).filter { it.startsWith("beach") })
        assertTrue("dune.jpg" !in AppLaunch.texts(compose))

        // The later copy starts checked.
        compose.onNodeWithText("Delete 4 KB").performClick()
        // The first click only opens a confirmation. This second "Delete" runs the removal, after
        // which the flow goes to the result route.
        compose.onNodeWithText("Delete").performClick()
        waitUntil(compose) { route(compose) == "clear_result" }
        assertTrue(original.exists() && other.exists())
        assertTrue(!copy.exists())
    }
}
