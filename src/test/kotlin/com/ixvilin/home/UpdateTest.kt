/*
 * Checks the update flow against a local server that serves a fixed APK. Update settings are
 * written into the "app_update" preferences before launch. One test follows the optional dialog to
 * a download and install intent. The other starts from a required update whose first download
 * fails, then serves the file and retries.
 */
package com.ixvilin.home

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixvilin.AppLaunch
import com.ixvilin.clean.CleanTesting.route
import com.ixvilin.clean.CleanTesting.waitUntil
import com.ixvilin.ui.update.FcUpdateViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.UpdateServer
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The 300,000 bytes follow a fixed pattern, so a truncated or shifted download fails the byte
     * comparison.
     */
    private val apk = ByteArray(300_000) { (it % 251).toByte() }

    /**
     * commit writes the value synchronously, so it is stored before the app starts and reads it.
     */
    private fun remoteConfig(key: String, json: String) {
        app.getSharedPreferences("app_update", 0).edit().putString(key, json).commit()
    }

    /**
     * Each call writes a new temporary file with the APK bytes; the file is removed when the JVM
     * exits.
     */
    private fun served(): File = File.createTempFile("update", ".apk").apply { writeBytes(apk); deleteOnExit() }

    @Test
    fun updateDialogDownloadsTheNewVersionAndInstallsIt() {
        // The server's url() goes into the dialog config, so the download reaches this server.
        val server = UpdateServer.start(0, served())
        try {
            remoteConfig(
                "update_dialog",
                """{"enable":true,"title":"New version","message":"Faster scans","confirm":"Update now",
                   "button":"close","url":"${server.url()}","is_update":true,"version_code":99999999}""",
            )
            AppLaunch.start()
            compose.waitForIdle()
            compose.onNodeWithText("Faster scans").assertExists()
            compose.onNodeWithText("Update now").performClick()
            waitUntil(compose) { "The new version is downloaded" in AppLaunch.texts(compose) }
            assertEquals("update_page", route(compose))
            // The download is stored as update/update.apk under the cache directory.
            assertArrayEquals(apk, File(app.cacheDir, "update/update.apk").readBytes())
            compose.onNodeWithText("Install").performClick()
            // The install click starts a view intent with the APK MIME type. Robolectric records
            // it instead of launching it.
            val install = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
        } finally {
            server.stop()
        }
    }

    @Test
    fun requiredUpdateStartsOnTheUpdatePageAndRetriesAFailedDownload() {
        // The view model's target url is set through a static call and can survive from an earlier
        // test, so it is cleared here.
        FcUpdateViewModel.setTargetUrl(null) // no dialog handed a url in this run
        // Binding port 0 gets a free port, and the socket closes right away. Nothing listens there
        // until the server starts on it.
        val port = ServerSocket(0).use { it.localPort }
        // "localhost": not the url an earlier download of this process may have had.
        remoteConfig("force_update", """{"version_code":99999999,"url":"http://localhost:$port/update.apk"}""")
        AppLaunch.start()
        // Nothing serves the file yet.
        waitUntil(compose) { "The download failed" in AppLaunch.texts(compose) }
        assertEquals("update_page", route(compose))
        // The server starts on the same port named in the config, so Retry reaches it.
        val server = UpdateServer.start(port, served())
        try {
            compose.onNodeWithText("Retry").performClick()
            waitUntil(compose) { "The new version is downloaded" in AppLaunch.texts(compose) }
        } finally {
            server.stop()
        }
    }
}
