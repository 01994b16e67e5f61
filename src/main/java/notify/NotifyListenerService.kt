/*
 * Binds to the system notification stream. On connect it publishes itself as the companion's
 * instance and sweeps the notifications already showing. After that, every new post goes through
 * NotifyStore.intercept and is cancelled from the bar when that returns true.
 */
package notify

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * The notification listener the user allows in the system settings (PermissionIntent). It hands
 * every posted notification to [NotifyStore], which decides whether the cleaner takes it from
 * the notification bar.
 */
class NotifyListenerService : NotificationListenerService() {

    override fun onListenerConnected() {
        super.onListenerConnected()
        instance = this
        collectActive()
    }

    override fun onListenerDisconnected() {
        // The identity check stops a late disconnect of an old instance from clearing a newer
        // connected one.
        if (instance === this) instance = null
        super.onListenerDisconnected()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (NotifyStore.intercept(sbn)) cancelNotification(sbn.key)
    }

    /** Collects the notifications the bar shows now. */
    fun collectActive() {
        val active = try {
            activeNotifications
        } catch (e: SecurityException) {
            null // not bound (any more)
        }
        active?.forEach { onNotificationPosted(it) }
    }

    companion object {
        /** The connected listener, if the system has bound one. */
        @Volatile
        var instance: NotifyListenerService? = null
            private set
    }
}
