/*
 * Listens for system events and decides which LocalNotifications reminder to post, gating each one
 * through a Cap. start registers receivers for power and package broadcasts, collects screen-on
 * events and watches MainActivity finishing. Each event goes to a Cap.run whose lambda builds and
 * posts the reminder. A Cap records a show only when the builder returns true, so a reminder with
 * nothing to say does not use up the daily quota. Counts are kept per local calendar day as
 * strings in LocalNotifyPrefs.
 */
package notification

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import cef.bhl.screenwakeupobserver.SystemEvent
import cef.bhl.screenwakeupobserver.SystemEventObserver
import com.ixvilin.R
import com.ixvilin.main.MainActivity
import com.ixvilin.main.NotifyType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import notification.prefs.LocalNotifyPrefs
import prefs.Prefs
import java.util.TimeZone
import kotlin.reflect.KMutableProperty0

/**
 * When the app posts its reminders, and how often. Each trigger has a daily cap and, where
 * [LocalNotifyPrefs] keeps a last time, a minimum interval; both come from the remote config
 * section `local_notify` (entry per trigger, fields `daily_max` and `interval_min`).
 *
 * - screen on: the daily report first each day, then in turn clean, image compression, location
 *   metadata (one that has something to say);
 * - leaving the app (MainActivity finished): the clean reminder, collapsed only;
 * - an app installed: its sensitive permissions; uninstalled: its leftovers; updated: the clean
 *   reminder;
 * - charger plugged in: battery info; unplugged: charge finished; battery low: low battery.
 */
object NotifyTriggers {
    /**
     * One day in milliseconds, used to turn a time into a day number.
     */
    private const val DAY = 86_400_000L

    /**
     * Screen-on work runs here, off the main thread, because the builders query MediaStore and
     * read files. SupervisorJob keeps one failed run from cancelling later ones.
     */
    private val io = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Set by start before any receiver is registered. The application!! uses in onEvent rely on
     * this.
     */
    private var application: Application? = null

    /** When the charger was plugged in while the app ran; 0 when unknown. */
    @Volatile
    private var chargeStart = 0L

    /** One trigger's cap: "day#count" in [daily] and the last time in [last]. */
    private class Cap(
        val entry: String,
        val daily: KMutableProperty0<String>,
        val last: KMutableProperty0<Long>?,
        val defaultMax: Int,
        val defaultIntervalMin: Int,
    ) {
        /**
         * Adding the zone offset before dividing makes the day turn at local midnight. At UTC+8,
         * 23:00 UTC already counts as the next day.
         */
        private fun day(now: Long) = (now + TimeZone.getDefault().getOffset(now)) / DAY

        /** How many of this trigger's notifications were posted today. */
        fun shownToday(now: Long): Int {
            // The value is stored as "day#count". Padding with two zeros makes an empty or
            // malformed value read as day 0, count 0. Example: "19800#2" read on day 19800 gives
            // 2, and on day 19801 gives 0.
            val (day, count) = daily.get().split("#").map { it.toLongOrNull() ?: 0L } + listOf(0L, 0L)
            return if (day == day(now)) count.toInt() else 0
        }

        fun allows(now: Long): Boolean {
            val config = Prefs.of("local_notify", entry)
            // Remote config overrides the defaults per entry. interval_min is in minutes.
            if (shownToday(now) >= config.getInt("daily_max", defaultMax)) return false
            // Triggers without a last-time property skip the interval check.
            val last = last?.get() ?: return true
            return now - last >= config.getInt("interval_min", defaultIntervalMin) * 60_000L
        }

        fun record(now: Long) {
            // Adds one to today's count. On a new day it starts again at 1, because shownToday
            // then returns 0.
            daily.set("${day(now)}#${shownToday(now) + 1}")
            last?.set(now)
        }

        /** Runs [post] when the cap allows; a post that had something to say counts. */
        fun run(now: Long, post: () -> Boolean) {
            // post runs only when the cap allows, and the show is recorded only when post returns
            // true.
            if (allows(now) && post()) record(now)
        }
    }

    /**
     * Defaults, used when remote config has no value: screen-on at most 3 a day, at least 120
     * minutes apart.
     */
    private val screenOn = Cap("screen_on", LocalNotifyPrefs::screenOnDailyMax, LocalNotifyPrefs::screenOnLastShow, 3, 120)
    private val exitApp = Cap("exit_app", LocalNotifyPrefs::exitAppDailyMax, LocalNotifyPrefs::exitAppLastShow, 1, 0)
    /**
     * Package triggers have no last-time property, so only their daily cap applies.
     */
    private val install = Cap("install", LocalNotifyPrefs::installDailyMax, null, 3, 0)
    private val uninstall = Cap("uninstall", LocalNotifyPrefs::uninstallDailyMax, null, 3, 0)
    private val update = Cap("update", LocalNotifyPrefs::updateDailyMax, null, 2, 0)
    private val charge = Cap("charge", LocalNotifyPrefs::chargeDailyMax, LocalNotifyPrefs::chargeLastTime, 2, 60)
    private val uncharge = Cap("uncharge", LocalNotifyPrefs::unchargeDailyMax, LocalNotifyPrefs::unchargeLastTime, 2, 60)
    private val lowBattery = Cap("low_battery", LocalNotifyPrefs::lowBatteryDailyMax, LocalNotifyPrefs::lowBatteryLastTime, 2, 120)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = onEvent(intent)
    }

    /** Starts listening for the triggers of [app]; once per application. */
    fun start(app: Application) {
        if (application === app) return
        application = app
        val flags = ContextCompat.RECEIVER_NOT_EXPORTED // system broadcasts still arrive
        ContextCompat.registerReceiver(app, receiver, IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_BATTERY_LOW)
        }, flags)
        // Package broadcasts carry a package: uri, so the filter needs that data scheme to match
        // them.
        ContextCompat.registerReceiver(app, receiver, IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addDataScheme("package")
        }, flags)
        // Each ScreenOn event starts its own job on the IO scope.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            SystemEventObserver.eventFlow().collect { if (it == SystemEvent.ScreenOn) io.launch { onScreenOn() } }
        }
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                // isFinishing tells a real exit apart from a destroy for recreation.
                if (activity is MainActivity && activity.isFinishing) onExitApp()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    private fun onEvent(intent: Intent) {
        val now = System.currentTimeMillis()
        // During an app update the removed and added broadcasts carry EXTRA_REPLACING. Those are
        // skipped, so an update is handled only by ACTION_PACKAGE_REPLACED.
        val replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
        val pkg = intent.data?.schemeSpecificPart
        when (intent.action) {
            Intent.ACTION_POWER_CONNECTED -> {
                chargeStart = now
                charge.run(now) { LocalNotifications.batteryStatus()?.let { LocalNotifications.batteryInfo(it) } ?: false }
            }
            Intent.ACTION_POWER_DISCONNECTED -> {
                // The duration exists only when a plug-in was recorded. The reset makes the next
                // unplug without a plug-in report an unknown duration.
                val duration = chargeStart.takeIf { it > 0 }?.let { now - it }
                chargeStart = 0
                uncharge.run(now) { LocalNotifications.batteryStatus()?.let { LocalNotifications.chargeFinish(it, duration) } ?: false }
            }
            Intent.ACTION_BATTERY_LOW -> lowBattery.run(now) {
                // While charging the lambda returns false, so nothing is posted or counted.
                LocalNotifications.batteryStatus()?.takeIf { !it.charging }?.let { LocalNotifications.lowBattery(it) } ?: false
            }
            Intent.ACTION_PACKAGE_ADDED -> if (!replacing && pkg != null) install.run(now) { LocalNotifications.appPermission(pkg) }
            Intent.ACTION_PACKAGE_REMOVED -> if (!replacing && pkg != null) uninstall.run(now) {
                LocalNotifications.clean(NotifyType.Uninstall, application!!.getString(R.string.uninstall_residue_detected, pkg))
            }
            Intent.ACTION_PACKAGE_REPLACED -> if (pkg != null) update.run(now) {
                val app = application!!
                // If the package cannot be looked up, its package name is shown instead.
                val label = try {
                    app.packageManager.getApplicationInfo(pkg, 0).loadLabel(app.packageManager).toString()
                } catch (e: Exception) {
                    pkg
                }
                LocalNotifications.clean(NotifyType.Clean, app.getString(R.string.updated_successfully, label))
            }
        }
    }

    private fun onScreenOn() {
        val now = System.currentTimeMillis()
        screenOn.run(now) {
            // shown is the count before this post, because record runs after post returns.
            val shown = screenOn.shownToday(now)
            val rotation = listOf(
                { LocalNotifications.cleanReminder(now)?.let { (type, desc) -> LocalNotifications.clean(type, desc) } ?: false },
                { LocalNotifications.imageCompress() },
                { LocalNotifications.imageMetadata() },
            )
            // The day's first show tries the daily report first, then the rotation. Later shows
            // rotate the start: a count of 1 starts with clean, 2 with compression, 3 with
            // metadata, and 4 with clean again. any stops at the first builder that posts.
            val order = if (shown == 0) {
                listOf({ LocalNotifications.dailyReport() }) + rotation
            } else {
                val start = (shown - 1) % rotation.size
                rotation.drop(start) + rotation.take(start)
            }
            order.any { it() }
        }
    }

    private fun onExitApp() {
        val now = System.currentTimeMillis()
        exitApp.run(now) {
            // A Clean type becomes CleanNormal and other types stay as they are. The reminder
            // posts collapsed only.
            LocalNotifications.cleanReminder(now)?.let { (type, desc) ->
                LocalNotifications.clean(if (type == NotifyType.Clean) NotifyType.CleanNormal else type, desc, expanded = false)
            } ?: false
        }
    }
}
