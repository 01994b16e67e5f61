/*
 * Checks notification features. The tests cover the notification cleaner: which apps it collects
 * from, swipe removal and "Clean all". They also cover the missing listener permission path and
 * persisted settings switches with their ongoing notification. Finally they check the keep-alive
 * notification's buttons and the battery notification on charger connect. setUp clears the shared
 * store and installs two labelled packages. posted builds notifications, which the tests hand
 * straight to the listener service.
 */
package com.ixvilin.notify

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.widget.FrameLayout
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import cef.bhl.keepalive.KeepAlive
import com.ixvilin.AppLaunch
import com.ixvilin.R
import com.ixvilin.main.MainActivity
import com.ixvilin.main.NotifyType
import com.ixvilin.phone.cleaner.databinding.BatteryInfoNotificaitonBigBinding
import com.ixvilin.phone.cleaner.databinding.BatteryInfoNotificaitonNormalBinding
import com.ixvilin.phone.cleaner.databinding.KeepAliveNotificaitonBigBinding
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import notification.AppNotifier
import notify.NotifyListenerService
import notify.NotifyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.NotifySettings

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Getters, so the manager and its shadow always belong to the running test's application.
     */
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)

    @Before
    fun setUp() {
        NotifyStore.clear() // the store outlives the test's application
        // Each package gets a label, and the settings page lists the packages by that label.
        for ((pkg, label) in listOf("com.example.chat" to "Chat", "com.example.bank" to "Bank")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            })
        }
    }

    /**
     * Builds a status bar notification for pkg on the "messages" channel. It has the given title
     * and text and is stamped with the current time.
     */
    private fun posted(pkg: String, id: Int, title: String, text: String): StatusBarNotification {
        val n = Notification.Builder(app, "messages").setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title).setContentText(text).build()
        return StatusBarNotification(pkg, pkg, id, null, 10001, 0, n, Process.myUserHandle(), null, System.currentTimeMillis())
    }

    @Test
    fun cleanerCollectsChosenAppsThenRemovesAndClears() {
        // Lists the listener service as enabled, so the cleaner page treats access as granted.
        // Without this the page shows "Turn on", as in the next test.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, NotifyListenerService::class.java).flattenToString())
        // The service is created directly, and the test calls onNotificationPosted on it in the
        // system's place.
        val listener = Robolectric.buildService(NotifyListenerService::class.java).create().get()

        AppLaunch.start().use {
            AppLaunch.open(compose, "notify")
            // The page's settings: Bank may still post to the bar.
            compose.onNodeWithContentDescription("Settings").performClick()
            compose.waitUntil(20_000) { AppLaunch.texts(compose).contains("Bank") }
            // Switch index 1 is Bank's; turning it on lets Bank keep posting to the bar.
            compose.onAllNodes(isToggleable())[1].performClick()
            // The stored package list now includes Bank, which means its notifications are no
            // longer collected.
            compose.waitUntil(20_000) { "com.example.bank" in NotifyStore.loadNotifyPackages() }
            // Back leaves the settings page, and the route must return to "notify".
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            compose.waitForIdle()
            assertEquals("notify", RootNavigator.currentRoute())

            listener.onNotificationPosted(posted("com.example.chat", 1, "Anna", "See you at 8"))
            // Bank is allowed, so this one is not collected.
            listener.onNotificationPosted(posted("com.example.bank", 2, "Payment", "Received 20 EUR"))
            // The app's own notification is never collected either.
            listener.onNotificationPosted(posted(app.packageName, 3, "Own", "Not collected"))
            compose.onNodeWithText("Anna").assertExists()
            compose.onNodeWithText("See you at 8").assertExists()
            compose.onAllNodesWithText("Payment").assertCountEquals(0)
            compose.onAllNodesWithText("Own").assertCountEquals(0)

            // Swiping left removes the only item, and the store empties.
            compose.onNodeWithText("Anna").performTouchInput { swipeLeft() }
            compose.waitForIdle()
            compose.onAllNodesWithText("Anna").assertCountEquals(0)
            assertTrue(NotifyStore.items.value.isEmpty())

            listener.onNotificationPosted(posted("com.example.chat", 4, "Ben", "Lunch?"))
            listener.onNotificationPosted(posted("com.example.chat", 5, "Cleo", "Call me"))
            compose.onNodeWithText("Cleo").assertExists()
            // "Clean all" removes both new items; the page then shows its empty text.
            compose.onNodeWithText("Clean all").performClick()
            compose.waitUntil(20_000) { NotifyStore.items.value.isEmpty() }
            compose.onNodeWithText("No notifications to clean").assertExists()
        }
    }

    @Test
    fun cleanerWithoutPermissionExplainsAndOpensTheListenerSettings() {
        AppLaunch.start().use {
            AppLaunch.open(compose, "notify")
            compose.onNodeWithText("Turn on").performClick()
            // Without listener access, "Allow access" opens the system listener settings.
            compose.onNodeWithText("Allow access").performClick()
            assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).nextStartedActivity.action)
        }
    }

    @Test
    fun settingsSwitchesPersistAndTurningOnPostsTheCleanerNotification() {
        AppLaunch.start().use {
            AppLaunch.open(compose, "notify_setting")
            compose.waitUntil(20_000) { AppLaunch.texts(compose).contains("Bank") }
            val switches = compose.onAllNodes(isToggleable())
            // Bank starts off, so its notifications are collected.
            switches[1].assertIsOff() // Bank: collected until allowed
            switches[1].performClick()
            compose.waitUntil(20_000) { "com.example.bank" in NotifyStore.loadNotifyPackages() }

            // Index 0 is the main switch, saved through NotifySettings. Turning it off and then on
            // must post the ongoing cleaner notification.
            switches[0].performClick()
            assertEquals(false, NotifySettings().load())
            switches[0].performClick()
            compose.waitForIdle()
            assertEquals(true, NotifySettings().load())
            val ongoing = notifications.getNotification(NotifyStore.NOTIFICATION_ID)
            // The ongoing notification uses the cleaner layout.
            assertEquals(R.layout.notify_manager_notificaiton, ongoing.contentView.layoutId)

            // A new page reads both switches back.
            AppLaunch.open(compose, "about_us")
            AppLaunch.open(compose, "notify_setting")
            compose.waitUntil(20_000) { AppLaunch.texts(compose).contains("Bank") }
            compose.onAllNodes(isToggleable())[0].assertIsOn()
            compose.onAllNodes(isToggleable())[1].assertIsOn()
        }
    }

    @Test
    fun fireNotificationPostsKeepAliveWhoseButtonsOpenTheirPages() {
        // use returns the last expression, the intent started by the clear button, and closes this
        // scenario before a new launch.
        val tap = AppLaunch.start().use { scenario ->
            manager.cancelAll()
            // Without the permission to post, the user is asked first.
            scenario.onActivity { it.fireNotification() }
            // Without the permission nothing is posted under the keep-alive id.
            assertNull(notifications.getNotification(KeepAlive.NOTIFICATION_ID))
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            scenario.onActivity { it.fireNotification() }

            val keepAlive = notifications.getNotification(KeepAlive.NOTIFICATION_ID)
            assertEquals(R.layout.keep_alive_notificaiton_big, keepAlive.contentView.layoutId)
            // The remote views are inflated into a FrameLayout, so the test can read their texts
            // and click their buttons.
            val views = KeepAliveNotificaitonBigBinding.bind(keepAlive.contentView.apply(app, FrameLayout(app)))
            assertTrue(views.speedupTxt.text.startsWith("RAM "))
            views.clear.performClick()
            shadowOf(app).nextStartedActivity
        }
        // The intent carries the Clear key as its action extra.
        assertEquals(NotifyType.Clear.key, tap.getStringExtra(AppNotifier.EXTRA_ACTION))
        // Launching MainActivity with that intent must land on the scan page.
        ActivityScenario.launch<MainActivity>(tap).use {
            compose.waitForIdle()
            assertEquals(PageRoute.Scan.route, RootNavigator.lastPage)
        }
    }

    @Test
    fun chargerPostsBatteryInfoOncePerInterval() {
        // A sticky broadcast stays available to receivers registered later. Temperature is in
        // tenths of a degree, so 312 shows as 31.2 °C, and level 45 of scale 100 shows as 45%.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123))
        // Connecting power triggers the post; idling the main looper runs the receivers.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()

        val id = AppNotifier.idOf(NotifyType.BatteryInfoNotify)
        val posted = notifications.getNotification(id)
        val big = BatteryInfoNotificaitonBigBinding.bind(posted.bigContentView.apply(app, FrameLayout(app)))
        assertEquals("45%", big.percent.text.toString())
        assertEquals("Temperature 31.2 °C", big.t.text.toString())
        val normal = BatteryInfoNotificaitonNormalBinding.bind(posted.contentView.apply(app, FrameLayout(app)))
        assertEquals("Charging · 45%", normal.btnTxt.text.toString())
        assertNotNull(posted.contentIntent)

        // Plugged in again within the hour: no second notification.
        manager.cancelAll()
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(notifications.getNotification(id))
    }
}
