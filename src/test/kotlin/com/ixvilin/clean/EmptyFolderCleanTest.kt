/*
 * Checks the empty folder scan. It creates a chain of nested empty folders, a folder that holds a
 * file, and an empty standard Music folder. The page must list only the outermost empty folder,
 * "old". Deleting it must remove the whole chain and leave the others in place.
 */
package com.ixvilin.clean

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixvilin.AppLaunch
import com.ixvilin.clean.CleanTesting.route
import com.ixvilin.clean.CleanTesting.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmptyFolderCleanTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun emptyFolderScanListsOutermostEmptyFoldersAndDeletesThem() {
        CleanTesting.storageAccess(true)
        val empty = CleanTesting.dir("Download/old/nothing/here")
        // The parent of the file is the photos folder, which holds a file and therefore is not
        // empty.
        val kept = CleanTesting.file("Download/photos/a.jpg").parentFile!!
        // Standard folders stay even when empty.
        val music = CleanTesting.dir("Music")
        AppLaunch.start()
        compose.waitForIdle()
        AppLaunch.open(compose, "scan/EmptyFolder")
        waitUntil(compose) { route(compose) == "empty_folder_page" && AppLaunch.texts(compose).contains("old") }
        // The inner folders of the chain are not listed on their own, and neither are the kept
        // folders.
        assertFalse(AppLaunch.texts(compose).any { it == "nothing" || it == "here" || it == "Music" || it == "photos" })

        // The count in the label matches the single folder listed.
        compose.onNodeWithText("Delete (1)").performClick()
        waitUntil(compose) { route(compose) == "clear_result" }
        // Two levels up from "here" is the "old" folder, so the whole chain is gone.
        assertFalse(empty.parentFile!!.parentFile!!.exists())
        assertTrue(kept.exists() && music.exists())
        // Three levels up is Download, which must no longer have an entry named "old".
        assertEquals(0, empty.parentFile!!.parentFile!!.parentFile!!.listFiles()!!.count { it.name == "old" })
    }
}
