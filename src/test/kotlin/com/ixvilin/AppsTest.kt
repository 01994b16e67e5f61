/*
 * Robolectric UI tests for the app-list, app-permission and running-apps pages, driven through
 * AppLaunch. Each test installs fake packages into the shadow PackageManager, seeds storage and
 * usage stats where needed, launches the app and opens a route. It then advances the main looper
 * and the Compose clock together through until, because the pages load in the background and show
 * a scan animation that never settles. Started activities are drained with startedIntents just
 * before a click, so the intents read afterwards belong to that click only.
 */
package com.ixvilin

import android.app.ActivityManager
import android.app.usage.StorageStats
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import cef.bhl.apps.AppUtil
import com.ixvilin.ui.root.RootNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AppsTest {
    /**
     * An empty compose rule launches no activity itself; it attaches to whatever activity
     * AppLaunch.start launches.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * This getter runs on each access, so it returns the application of the current test's sandbox
     * rather than one captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** AppUtil keeps the usage stats it read for 30 s, across the tests of a JVM too. */
    @Before
    fun forgetUsage() = AppUtil.usageStatsCache.clear()
    /**
     * The shadow is likewise fetched anew on every use.
     */
    private val pm get() = shadowOf(app.packageManager)

    /**
     * These are the platform's permission names. The tests expect location and contacts to count
     * as sensitive, and camera too, while INTERNET does not.
     */
    private val location = "android.permission.ACCESS_FINE_LOCATION"
    private val camera = "android.permission.CAMERA"
    private val contacts = "android.permission.READ_CONTACTS"

    /** Installs an app with a launcher activity that requests [permissions]. */
    private fun install(pkg: String, label: String, vararg permissions: String, flags: Int = 0) {
        // No label resource is given, so nonLocalizedLabel is the name the pages show for the app.
        val appInfo = ApplicationInfo().apply {
            packageName = pkg
            nonLocalizedLabel = label
            // flags lets a test mark an app as stopped or as a system app; the running-apps page
            // leaves out apps with either flag.
            this.flags = flags
        }
        val main = ActivityInfo().apply {
            packageName = pkg
            name = "$pkg.Main"
            applicationInfo = appInfo
        }
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = appInfo
            // The spread copies the vararg into the Array<String> field; with no permissions given
            // the array is empty.
            requestedPermissions = arrayOf(*permissions)
        })
        // The activity plus a MAIN/LAUNCHER filter make the package show up as a launchable app in
        // queries for the launcher intent.
        pm.addOrUpdateActivity(main)
        pm.addIntentFilterForActivity(
            ComponentName(pkg, main.name),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) },
        )
    }

    /** Gives [pkg] [bytes] of app storage and a use at [lastUsed], which also grants usage access. */
    private fun sizeAndUse(pkg: String, bytes: Long, lastUsed: Long) {
        // StorageStats has no public setter, so reflection builds one and sets codeBytes directly.
        // For example, 30L shl 20 is 30 MiB, which the page shows as "30 MB".
        val stats = StorageStats::class.java.getDeclaredConstructor().newInstance()
        StorageStats::class.java.getDeclaredField("codeBytes").apply { isAccessible = true }.setLong(stats, bytes)
        // The same stats on every volume, as AppUtil reads each.
        for (volume in app.getSystemService(StorageManager::class.java)!!.storageVolumes) {
            // A volume's uuid string is parsed to a UUID. A null or unparsable uuid falls back to
            // UUID_DEFAULT, the key for internal storage.
            val uuid = volume.uuid?.let { runCatching { UUID.fromString(it) }.getOrNull() } ?: StorageManager.UUID_DEFAULT
            shadowOf(app.getSystemService(android.app.usage.StorageStatsManager::class.java))
                .addStorageStats(uuid, pkg, Process.myUserHandle(), stats)
        }
        val usage = shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        val now = System.currentTimeMillis()
        // The stats go into both the daily and the yearly interval, so whichever interval the page
        // queries finds the package. Each entry covers the last minute up to now, with lastUsed as
        // the last use.
        for (interval in listOf(UsageStatsManager.INTERVAL_DAILY, UsageStatsManager.INTERVAL_YEARLY)) {
            usage.addUsageStats(
                interval,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 60_000)
                    .setLastTimeStamp(now).setLastTimeUsed(lastUsed).build(),
            )
        }
    }

    /**
     * Lets time pass, on the main looper and on the page's clock, until [condition] holds. The
     * page's clock moves only here, so a running scan animation does not keep the page busy.
     */
    private fun until(condition: () -> Boolean) {
        // With auto-advance off, the Compose clock moves only by the explicit steps below; the
        // finally block turns it back on for later waits.
        compose.mainClock.autoAdvance = false
        try {
            // The loop runs at most 60 rounds of 1.1 s virtual time plus 50 ms real sleep, about
            // 66 s of page time and 3 s of wall time, before it fails with the screen's texts. The
            // real sleep gives background loading threads time to post results before the looper
            // is idled.
            repeat(60) {
                Thread.sleep(50)
                // Idling the main looper for 1100 ms runs posted work and any delayed messages due
                // in that span.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
                compose.mainClock.advanceTimeBy(1100)
                if (condition()) return
            }
            throw AssertionError("condition not met; screen: " + AppLaunch.texts(compose))
        } finally {
            compose.mainClock.autoAdvance = true
        }
    }

    /** Opens [route] without waiting for its scan animation to end, which it never does. */
    private fun open(route: String) {
        // With auto-advance off, the waitForIdle inside AppLaunch.open does not try to run the
        // animation to its end.
        compose.mainClock.autoAdvance = false
        try {
            AppLaunch.open(compose, route)
        } finally {
            compose.mainClock.autoAdvance = true
        }
    }

    /**
     * This searches the merged tree and accepts any number of matches, so it never throws on zero
     * or duplicate nodes.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Pops every recorded activity start until nextStartedActivity yields null. Called only to
     * discard, it empties the queue before a click.
     */
    private fun startedIntents(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /** The app labels among [labels], in the order the screen shows them. */
    private fun order(vararg labels: String) = AppLaunch.texts(compose).filter { it in labels }

    @Test
    fun appManagerSortsBySizeUninstallsSelectedAndReloadsOnRemoval() {
        val storage = app.getSystemService(StorageManager::class.java)!!
        // The sandbox may have no storage volume. One primary, mounted volume is then added, so
        // sizeAndUse has a volume to key the stats on.
        if (storage.storageVolumes.isEmpty()) {
            shadowOf(storage).addStorageVolume(
                StorageVolumeBuilder("internal", File("/storage/emulated/0"), "Internal", Process.myUserHandle(), "mounted")
                    .setIsPrimary(true).build()
            )
        }
        // now is read once, so the expected MM/dd date below uses the same instant as the seeded
        // use.
        val now = System.currentTimeMillis()
        install("com.example.maps", "Maps", location)
        install("com.example.camera", "Camera Pro", camera)
        install("com.example.friends", "Friends", contacts)
        // Sizes of 30, 10 and 20 MiB with last uses 3 days ago, now and 40 days ago give each row
        // a distinct size and a distinct last-used text.
        sizeAndUse("com.example.maps", 30L shl 20, now - 3 * 86_400_000L)
        sizeAndUse("com.example.camera", 10L shl 20, now)
        sizeAndUse("com.example.friends", 20L shl 20, now - 40 * 86_400_000L)

        // start runs with firstStart false, so the launch skips the first-launch flow before the
        // page is opened.
        AppLaunch.start()
        open("app_list")
        until { shows("Maps") && shows("Friends") && shows("Camera Pro") }
        // A use at now reads "Today", while a use 3 days back shows its date as MM/dd in the
        // default locale.
        val day = SimpleDateFormat("MM/dd", Locale.getDefault()).format(now - 3 * 86_400_000L)
        compose.onNodeWithText("30 MB · $day").assertExists()
        compose.onNodeWithText("10 MB · Today").assertExists()
        // Last used more than 30 days ago counts as never.
        compose.onNodeWithText("20 MB · Never used").assertExists()

        // The first click on Size sorts largest first (30, 20, 10 MiB); the second click reverses
        // the order to smallest first.
        compose.onNodeWithText("Size").performClick()
        assertEquals(listOf("Maps", "Friends", "Camera Pro"), order("Maps", "Friends", "Camera Pro"))
        compose.onNodeWithText("Size").performClick()
        assertEquals(listOf("Camera Pro", "Friends", "Maps"), order("Maps", "Friends", "Camera Pro"))

        // Drains earlier starts so that only the uninstall intents are read below.
        startedIntents()
        // Tapping a row selects it. Two selected rows give one ACTION_DELETE intent each, compared
        // as a set because their order is not checked.
        compose.onNodeWithText("Maps").performClick()
        compose.onNodeWithText("Camera Pro").performClick()
        compose.onNodeWithText("Uninstall").performClick()
        compose.waitForIdle()
        val deletes = startedIntents().filter { it.action == Intent.ACTION_DELETE }.map { it.data.toString() }
        assertEquals(setOf("package:com.example.maps", "package:com.example.camera"), deletes.toSet())

        // The system uninstalls one; its broadcast reloads the list, still sorted by size.
        pm.deletePackage("com.example.maps")
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")))
        until { !shows("Maps") }
        // Camera Pro (10 MiB) before Friends (20 MiB) shows that the reload kept the
        // smallest-first order set by the second click.
        assertEquals(listOf("Camera Pro", "Friends"), order("Friends", "Camera Pro"))
    }

    @Test
    fun appManagerAsksForUsageAccessAndLoadsOnceGranted() {
        // sizeAndUse is not called yet, so no usage stats exist and the page asks for usage access
        // instead of listing apps.
        install("com.example.maps", "Maps", location)
        val scenario = AppLaunch.start()
        open("app_list")
        until { shows("Usage access required") }
        startedIntents()
        compose.onNodeWithText("Allow").performClick()
        // single fails unless the Allow tap started exactly one activity.
        val settings = startedIntents().single()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.action)

        // Granted in the settings page: back here the list loads.
        sizeAndUse("com.example.maps", 1L shl 20, System.currentTimeMillis())
        // Moving to STARTED and back to RESUMED sends the activity through onPause and onResume,
        // as returning from the settings page would. The list loads after that resume.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        until { shows("Maps") }
    }

    @Test
    fun appPermissionsGroupAppsByAppAndByPermission() {
        // Maps requests location and contacts, both sensitive, plus INTERNET, which is not, so its
        // card reads "2 sensitive permissions". Camera Pro and Friends have one each, so that text
        // appears twice.
        install("com.example.maps", "Maps", location, contacts, "android.permission.INTERNET")
        install("com.example.camera", "Camera Pro", camera)
        install("com.example.friends", "Friends", contacts)

        AppLaunch.start()
        open("app_permission")
        until { shows("Maps") }
        compose.onNodeWithText("2 sensitive permissions").assertExists()
        assertEquals(2, compose.onAllNodesWithText("1 sensitive permissions").fetchSemanticsNodes().size)

        // Switching to the per-permission view gives one card for each sensitive permission that
        // any app requests: contacts, location and camera.
        compose.onNodeWithText("PERMISSIONS").performClick()
        until { shows("Read contacts") }
        val cards = order("Read contacts", "Precise location", "Camera")
        assertEquals(3, cards.size)
        // The card titles are read in screen order, so the index of "Read contacts" among them
        // picks that card's own View button.
        compose.onAllNodesWithText("View")[cards.indexOf("Read contacts")].performClick()
        until { shows("Lets the app read the contacts stored on this device.") }
        // Only the apps that request contacts are listed.
        assertEquals(setOf("Maps", "Friends"), order("Maps", "Friends", "Camera Pro").toSet())
        assertFalse(shows("Camera Pro"))

        compose.onNodeWithText("Maps").performClick()
        until { shows("Permission Details") }
        // Two sensitive permissions listed with what they allow (the first in view), one other.
        val detail = AppLaunch.texts(compose)
        // The detail texts are checked at fixed positions. The sensitive title and its count sit
        // at indexes 2 and 3, and the other-permissions title and its count sit just before the
        // last text.
        assertEquals(listOf("Sensitive permissions", "2"), detail.subList(2, 4))
        assertEquals(listOf("Other permissions", "1"), detail.subList(detail.size - 3, detail.size - 1))
        assertTrue(shows("Lets the app read your precise location from GPS and networks."))
        startedIntents()
        compose.onNodeWithText("Manage permissions").performClick()
        // With a predicate, single tolerates other starts but requires exactly one
        // details-settings intent, and that intent's data names the app's package.
        val settings = startedIntents().single { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        assertEquals("package:com.example.maps", settings.data.toString())
    }

    @Test
    fun singleAppPermissionShowsTheAppAndOpensItsSettings() {
        install("com.example.camera", "Camera Pro", camera, "android.permission.INTERNET")
        AppLaunch.start()
        // The part after the slash is passed as the sub-route and names the package whose
        // permissions the page shows.
        open("single_app_permission/com.example.camera")
        until { shows("Camera Pro") }
        compose.onNodeWithText("Lets the app take pictures and record videos with the camera.").assertExists()
        startedIntents()
        compose.onNodeWithText("Manage permissions").performClick()
        val settings = startedIntents().single { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        assertEquals("package:com.example.camera", settings.data.toString())
    }

    @Test
    fun runningAppsListsRunningOnesStopOpensDetailsAndDoneEndsOnResult() {
        // 8 GiB total and 2 GiB available give 6 GB used, which is 75.00 percent, the values
        // checked below.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(
            ActivityManager.MemoryInfo().apply {
                totalMem = 8L shl 30
                availMem = 2L shl 30
            }
        )
        install("com.example.maps", "Maps")
        install("com.example.camera", "Camera Pro")
        // A stopped app and a system app are installed to show that the page leaves both out.
        install("com.example.idle", "Idle", flags = ApplicationInfo.FLAG_STOPPED)
        install("com.example.system", "System Tool", flags = ApplicationInfo.FLAG_SYSTEM)

        val scenario = AppLaunch.start()
        open("running_app_page")
        until { shows("Maps") }
        assertTrue(shows("Camera Pro") && shows("6 GB") && shows("75.00"))
        assertFalse(shows("Idle") || shows("System Tool"))
        // The app itself runs too.
        compose.onNodeWithText("3 apps running").assertExists()

        startedIntents()
        // The index of Maps among the listed labels in screen order picks its Stop button, because
        // the Stop buttons follow the same row order.
        val row = order("Maps", "Camera Pro", "Phone Cleaner").indexOf("Maps")
        compose.onAllNodesWithText("Stop")[row].performClick()
        // Stop does not end the app from here; it opens that app's details settings.
        val details = startedIntents().single { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        assertEquals("package:com.example.maps", details.data.toString())

        // Stopped in the settings page; back on this page the list counts it out.
        pm.getInternalMutablePackageInfo("com.example.maps").applicationInfo!!.flags = ApplicationInfo.FLAG_STOPPED
        // The pause and resume make the page read the package flags again, now with Maps stopped.
        // The count drops from 3 to 2 while Maps stays on the screen.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        until { shows("2 apps running") }
        assertTrue(shows("Maps"))

        compose.onNodeWithText("Done").performClick()
        // Done leads to the clear_result route. The test polls until that route appears, because
        // the navigation takes effect only as time passes.
        until { RootNavigator.currentRoute() == "clear_result" }
    }
}
