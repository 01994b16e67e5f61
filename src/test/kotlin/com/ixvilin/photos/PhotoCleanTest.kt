/*
 * Covers the similar-photo and screenshot pages under Robolectric. Each test writes band pictures
 * with PhotoTesting, opens deep_clean_images/default and waits for its group counts, then opens
 * the target page by route. The first test pages through the preview and checks the kept photo
 * there. The second selects and deletes the one shot, then goes back to the hub and checks its
 * counts. checked() is how both tests read the selection state.
 */
package com.ixvilin.photos

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.ixvilin.AppLaunch
import com.ixvilin.clean.CleanTesting
import com.ixvilin.clean.CleanTesting.route
import com.ixvilin.clean.CleanTesting.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoCleanTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * fetchSemanticsNodes does not assert, so no match gives 0 instead of a failure, which lets
     * waitUntil poll this count.
     */
    private fun checked() = compose.onAllNodesWithContentDescription("Checked").fetchSemanticsNodes().size

    @Test
    fun hubGroupsSimilarPhotosAndThePreviewPagesAndChecks() {
        CleanTesting.storageAccess(true)
        PhotoTesting.bands("DCIM/a.jpg", PhotoTesting.NEAR)
        PhotoTesting.bands("DCIM/b.jpg", PhotoTesting.NEAR, dot = true)
        // SCREEN is NEAR mirrored, and the file sits outside any screenshot folder, so the similar
        // count of 2 covers only a and b.
        PhotoTesting.bands("DCIM/c.jpg", PhotoTesting.SCREEN)
        AppLaunch.start()
        compose.waitForIdle()
        AppLaunch.open(compose, "deep_clean_images/default")
        waitUntil(compose, 60) { "Similar images (2)" in AppLaunch.texts(compose) }

        AppLaunch.open(compose, "photos/SimilarPhoto")
        waitUntil(compose) { checked() == 1 }
        // The first of the group is kept: open it in the preview and check it there.
        compose.onNode(PhotoTesting.cell("Not checked"), useUnmergedTree = true).performClick()
        waitUntil(compose) { route(compose) == "photo_preview" && "1/2" in AppLaunch.texts(compose) }
        // onNode needs exactly one match, so the preview must have one clickable with no content
        // description; that control checks the photo shown.
        compose.onNode(hasClickAction() and PhotoTesting.noDescription).performClick()
        compose.onRoot().performTouchInput { swipeLeft() }
        waitUntil(compose) { "2/2" in AppLaunch.texts(compose) }
        compose.onNodeWithContentDescription("back").performClick()
        waitUntil(compose) { route(compose) == "photos" && checked() == 2 }
    }

    @Test
    // The test name stays clear of "screenshot": the scan matches it anywhere in a path, and
    // the storage folder is named after the test.
    fun shotPageDeletesTheCheckedShots() {
        CleanTesting.storageAccess(true)
        val shot = PhotoTesting.bands("Pictures/Screenshots/Screenshot_2.jpg", PhotoTesting.SCREEN)
        val photo = PhotoTesting.bands("DCIM/d.jpg", PhotoTesting.NEAR)
        // e is d with a spot, which gives the hub a similar pair that the final wait expects to
        // stay at 2 after the shot is deleted.
        PhotoTesting.bands("DCIM/e.jpg", PhotoTesting.NEAR, dot = true)
        val scenario = AppLaunch.start()
        compose.waitForIdle()
        AppLaunch.open(compose, "deep_clean_images/default")
        waitUntil(compose, 60) { "Screenshots (1)" in AppLaunch.texts(compose) }

        AppLaunch.open(compose, "screen_shot")
        // Exactly one Not checked box means the page lists the single shot and starts with nothing
        // checked.
        waitUntil(compose) { compose.onAllNodesWithContentDescription("Not checked").fetchSemanticsNodes().size == 1 }
        compose.onNodeWithText("Select all").performClick()
        // Unchecking the one shot offers Select all again.
        compose.onNodeWithContentDescription("Checked").performClick()
        compose.onNodeWithText("Select all").performClick()
        compose.onNodeWithText("Delete", substring = true).performClick()
        compose.onNodeWithText("Delete").performClick()
        waitUntil(compose) { route(compose) == "clear_result" }
        assertFalse(shot.exists())
        assertTrue(photo.exists())

        // Back on the hub, which first draws its earlier thumbnails, the deleted shot stays deleted.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitUntil(compose) { AppLaunch.texts(compose).containsAll(listOf("Screenshots (0)", "Similar images (2)")) }
        assertFalse(shot.exists())
    }
}
