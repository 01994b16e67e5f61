/*
 * Keeps the cleaner's state and rules. Two preference keys persist the allowed-package set and the
 * intercepted list as JSON, and the list also lives in a StateFlow that the UI observes.
 * NotifyListenerService passes each posted notification to intercept, which filters it and
 * prepends it when taken. intercept, remove and clear all go through change, which updates the
 * flow, rewrites the JSON and refreshes the cleaner's ongoing notification. Tap actions live only
 * in an in-memory map keyed by notification key, so stored items have none after a process
 * restart.
 */
package notify

import android.app.Notification
import android.app.PendingIntent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationManagerCompat
import app.AppContext
import json.JsonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import notification.NotifyCleanerNotification
import prefs.Prefs
import settings.NotifySettings
import java.util.concurrent.ConcurrentHashMap

/**
 * The notification cleaner's store: which apps may still post to the notification bar (the
 * others' notifications are collected while [NotifySettings] is on), the collected notifications,
 * newest first, and the cleaner's own ongoing notification.
 */
object NotifyStore {
    private const val PREFS = "notify_intercept"
    private const val KEY_ALLOWED = "allowed_packages"
    private const val KEY_ITEMS = "items"

    /** Id of the cleaner's ongoing notification. */
    const val NOTIFICATION_ID = 1002

    /**
     * An IO-backed scope for the work done after the switch changes. The SupervisorJob keeps one
     * failed launch from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // The tap actions of the notifications collected in this process; they cannot be stored.
    private val contentIntents = ConcurrentHashMap<String, PendingIntent>()

    /**
     * Opened on every access instead of being held. Android returns the same SharedPreferences
     * instance for a given name, so this costs little.
     */
    private val prefs get() = Prefs.get(AppContext.context, PREFS)

    /**
     * Seeded once from the stored JSON when the object is first touched. When fromJson returns
     * null, for example because the key is missing, the list starts empty.
     */
    private val _items = MutableStateFlow(
        JsonUtil.fromJson(prefs.getString(KEY_ITEMS, null), Array<AppNotifyInfo>::class.java)?.toList() ?: emptyList()
    )

    /** The collected notifications, newest first. */
    val items: StateFlow<List<AppNotifyInfo>> = _items.asStateFlow()

    /** The packages that may still post to the notification bar. */
    fun loadNotifyPackages(): Set<String> = prefs.getStringSet(KEY_ALLOWED, null)?.toSet() ?: emptySet()

    /** Collects the notifications of [packageName] from now on. */
    fun enableNotify(packageName: String) = saveAllowed(loadNotifyPackages() - packageName)

    /** Lets [packageName] post to the notification bar again. */
    fun disableNotify(packageName: String) = saveAllowed(loadNotifyPackages() + packageName)

    /**
     * The new set replaces the stored one. apply writes to memory at once, so a loadNotifyPackages
     * call right after already sees the change.
     */
    private fun saveAllowed(packages: Set<String>) {
        prefs.edit().putStringSet(KEY_ALLOWED, packages).apply()
    }

    /** Whether the user let this app read notifications (the listener's system setting). */
    fun hasPermission(): Boolean {
        val context = AppContext.context
        // Listener access is granted per package, so the check looks for this app's package among
        // the enabled listener packages.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
    }

    /**
     * Takes [sbn] into the store when the cleaner is on and its app is an installed user app that
     * may not post to the bar. Ongoing and foreground-service notifications stay where they are;
     * a group summary is taken from the bar without being stored, as its children carry the content.
     * True when the caller should remove [sbn] from the bar.
     */
    fun intercept(sbn: StatusBarNotification): Boolean {
        val context = AppContext.context
        val pkg = sbn.packageName
        // The cheapest checks run first. Nothing is taken while the master switch is off, and this
        // app's own notifications and allowed packages are left alone.
        if (!NotifySettings().load() || pkg == context.packageName || pkg in loadNotifyPackages()) return false
        val notification = sbn.notification
        if (!sbn.isClearable || notification.flags and (Notification.FLAG_ONGOING_EVENT or Notification.FLAG_FOREGROUND_SERVICE) != 0) {
            return false
        }
        val appInfo = try {
            context.packageManager.getApplicationInfo(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        if (appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) return false
        if (notification.flags and Notification.FLAG_GROUP_SUMMARY != 0) return true

        val extras = notification.extras
        // Title falls back to empty. Text uses EXTRA_TEXT, then EXTRA_BIG_TEXT if that is missing,
        // then empty, so stored records never hold null.
        val info = AppNotifyInfo(
            key = sbn.key,
            packageName = pkg,
            titleText = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty(),
            text = (extras.getCharSequence(Notification.EXTRA_TEXT)
                ?: extras.getCharSequence(Notification.EXTRA_BIG_TEXT))?.toString().orEmpty(),
            timestamp = sbn.postTime,
        )
        notification.contentIntent?.let { contentIntents[info.key] = it }
        // A re-posted notification with the same key replaces its old entry and moves to the
        // front. For example, list [b, a] plus a new a gives [a, b].
        change { list -> listOf(info) + list.filter { it.key != info.key } }
        return true
    }

    /** The collected notification's own tap action, while this process holds it. */
    fun contentIntent(key: String): PendingIntent? = contentIntents[key]

    fun remove(key: String) {
        // An unknown key returns early, so the JSON is not rewritten and the notification is not
        // refreshed.
        if (_items.value.none { it.key == key }) return
        contentIntents.remove(key)
        change { list -> list.filter { it.key != key } }
    }

    fun clear() {
        contentIntents.clear()
        change { emptyList() }
    }

    /**
     * update applies the transform atomically to the flow, and the JSON saved afterwards is
     * whatever value the flow then holds. The ongoing notification is refreshed only while the
     * cleaner is on. A null builder result posts nothing.
     */
    private fun change(transform: (List<AppNotifyInfo>) -> List<AppNotifyInfo>) {
        _items.update(transform)
        prefs.edit().putString(KEY_ITEMS, JsonUtil.toJson(_items.value)).apply()
        if (NotifySettings().load()) postNotification(NotifyCleanerNotification.buildNotification()?.build())
    }

    /**
     * After the master switch changed: when on, the notifications the bar holds now are collected;
     * when off, the cleaner's ongoing notification goes away.
     */
    fun updateNotifyListAsync(enabled: Boolean) {
        // Runs off the caller's thread. When no listener is bound, instance is null, so enabling
        // collects nothing.
        scope.launch {
            if (enabled) {
                NotifyListenerService.instance?.collectActive()
            } else {
                NotificationManagerCompat.from(AppContext.context).cancel(NOTIFICATION_ID)
            }
        }
    }

    /** Posts (or updates) the cleaner's ongoing notification; nothing for null. */
    fun postNotification(notification: Notification?) {
        notification ?: return
        NotificationManagerCompat.from(AppContext.context).notify(NOTIFICATION_ID, notification)
    }
}
