/*
 * UI tests for the settings page, the Me tab and its links. Each test starts the app past its
 * first launch and checks what a tap stores, posts or starts. Settings are checked both on the
 * screen and in SettingPrefs, the keep-alive switch against the shadow NotificationManager, and
 * links against the activities the shadow application recorded.
 */
package com.ixvilin

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.junk.FileSize
import cef.bhl.keepalive.KeepAlive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.SettingPrefs

@RunWith(RobolectricTestRunner::class)
class StartPagesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun settingsFileSizeIsStoredAndReadBack() {
        AppLaunch.start()
        AppLaunch.open(compose, "setting_page")
        // Tapping the current choice opens the options. Picking ">=50MB" stores that choice, and
        // the row then shows ">= 50MB".
        compose.onNodeWithText(">= 10MB").performClick()
        compose.onNodeWithText(">=50MB").performClick()
        compose.onNodeWithText(">= 50MB").assertExists()
        // fileSizeIndex is an index into FileSize.entries, so this check holds only while the enum
        // keeps its order.
        assertEquals(FileSize.X50MB, FileSize.entries[SettingPrefs().fileSizeIndex])
        // A new settings page reads the stored choice back.
        AppLaunch.open(compose, "about_us")
        AppLaunch.open(compose, "setting_page")
        compose.onNodeWithText(">= 50MB").assertExists()
    }

    @Test
    fun keepAliveSwitchPostsAndRemovesTheNotification() {
        AppLaunch.start()
        AppLaunch.open(compose, "setting_page")
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        compose.onNodeWithText("Keep-alive notification").performClick() // on by default: off
        compose.onNodeWithText("Keep-alive notification").performClick() // on again
        // The switch posts the notification under KeepAlive.NOTIFICATION_ID when turned on and
        // cancels it when turned off.
        assertNotNull(notifications.getNotification(KeepAlive.NOTIFICATION_ID))
        compose.onNodeWithText("Keep-alive notification").performClick()
        assertNull(notifications.getNotification(KeepAlive.NOTIFICATION_ID))
        // Waits for the last recomposition so no frame is left pending when the test ends.
        compose.waitForIdle()
    }

    @Test
    fun meLinksAboutAndFeedback() {
        AppLaunch.start()
        compose.onNodeWithText("Me").performClick()
        compose.onNodeWithText("Feedback").performClick()
        // Each nextStartedActivity call takes one recorded start off the queue, so the two reads
        // give the feedback intent and then the web page intent.
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@app.example", mail.data.toString())
        compose.onNodeWithText("About us").performClick()
        compose.onNodeWithText("Privacy Policy").performClick()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://app.example/privacy", page.data.toString())
    }
}
