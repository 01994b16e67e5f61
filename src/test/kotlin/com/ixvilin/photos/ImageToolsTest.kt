/*
 * Runs two image tools end to end under Robolectric: compression of a padded 3 MiB JPEG and
 * removal of GPS tags. Each test writes its pictures with PhotoTesting, starts the app, opens the
 * tool's route and works the selection controls. It then checks the files themselves: the
 * compressed file's size and the folder's contents, or the location read back through
 * ExifInterface.
 */
package com.ixvilin.photos

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.exifinterface.media.ExifInterface
import com.ixvilin.AppLaunch
import com.ixvilin.clean.CleanTesting
import com.ixvilin.clean.CleanTesting.route
import com.ixvilin.clean.CleanTesting.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageToolsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** A grid cell's check box: the clickable inside the clickable cell. */
    private val checkBox = hasClickAction() and hasParent(hasClickAction())

    @Test
    fun compressionWritesASmallerJpegInPlace() {
        CleanTesting.storageAccess(true)
        val big = PhotoTesting.large("DCIM/big.jpg", 3L shl 20)
        val scenario = AppLaunch.start()
        compose.waitForIdle()
        AppLaunch.open(compose, "image_compress")
        waitUntil(compose) { "Select all" in AppLaunch.texts(compose) }
        compose.onNodeWithText("Select all").performClick()
        // Unchecking the one picture offers Select all again.
        compose.onNode(checkBox).performClick()
        compose.onNodeWithText("Select all").performClick()
        // The button label carries the number of checked pictures, here only big.jpg.
        compose.onNodeWithText("Compress (1)").performClick()
        waitUntil(compose) { "Compression settings" in AppLaunch.texts(compose) }
        // Originals are kept unless switched off.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Compress").performClick()
        waitUntil(compose) { route(compose) == "clear_result" }
        // 1L shl 20 is 1,048,576, so the 3,145,728-byte input must shrink below a third of its
        // size, and an empty file fails too.
        assertTrue(big.length() in 1 until (1L shl 20))
        // With originals switched off, the folder must hold only big.jpg: the compressed bytes
        // take its name and no second file is left behind.
        assertEquals(listOf("big.jpg"), big.parentFile!!.list()!!.toList())
        // Back from the result leaves the feature, not for the finished compressing page.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitUntil(compose) { route(compose) == "home" }
    }

    @Test
    fun locationRemovalClearsTheGpsTagsOfTheCheckedPhotos() {
        CleanTesting.storageAccess(true)
        val located = PhotoTesting.located("DCIM/paris.jpg", PhotoTesting.OTHER)
        PhotoTesting.bands("DCIM/plain.jpg", PhotoTesting.NEAR)
        // Named as HEIF, whose location the app can't clear: not offered, and kept.
        val heif = PhotoTesting.located("DCIM/rome.heic", PhotoTesting.NEAR)
        // Confirms the setup first: located must really have saved the GPS tags before the app
        // reads the file.
        assertNotNull(ExifInterface(located).latLong)
        AppLaunch.start()
        compose.waitForIdle()
        AppLaunch.open(compose, "image_metadata")
        // Only the photo with a location is listed.
        waitUntil(compose) { "Delete location info (0)" in AppLaunch.texts(compose) }
        compose.onNodeWithText("Select all").performClick()
        // After Select all the label reads 1, so the .heic file was left out although it also
        // carries tags.
        compose.onNodeWithText("Delete location info (1)").performClick()
        waitUntil(compose) { route(compose) == "clear_result" }
        // A new ExifInterface reads the file from disk again, so this sees what the app wrote.
        assertNull(ExifInterface(located).latLong)
        assertNotNull(ExifInterface(heif).latLong)
    }
}
