/*
 * Keeps the app's notification state in the "notification_prefs" preference file through
 * PreferenceHolder. It also reads the system notification permission live on every call and the
 * native-ad close switch from remote config. The single instance is reached through the companion.
 */
package notification

import androidx.core.app.NotificationManagerCompat
import app.AppContext
import prefs.PreferenceHolder
import prefs.Prefs

/**
 * The app's notification state: whether it may post notifications, whether the launch flow has
 * gone through its notification step, and the remote switch letting the user close native ads.
 */
class NotificationPrefs private constructor() : PreferenceHolder {

    override val preferenceName: String
        get() = "notification_prefs"

    /**
     * Kept under the key "notified" in this holder's preference file. It stays false until
     * setNotified(true) is called.
     */
    private var storedNotified by booleanProperty("notified", false)

    /** Whether the system lets the app post notifications. */
    fun isNotifyEnabled(): Boolean = NotificationManagerCompat.from(AppContext.context).areNotificationsEnabled()

    /** Marks the launch flow's notification step as done (or not). */
    fun setNotified(done: Boolean) {
        storedNotified = done
    }

    /** Whether the launch flow's notification step is done. */
    fun isDone(): Boolean = storedNotified

    /**
     * Whether native ads offer their close view (remote config app_ui / reward, "enable"; on by
     * default).
     */
    fun isRewardEnabled(): Boolean = Prefs.of("app_ui", "reward").getBoolean("enable", true)

    companion object {
        // The private constructor makes this the only instance.
        val instance = NotificationPrefs()

        /** Same as [isNotifyEnabled]. */
        fun isEnabled(): Boolean = instance.isNotifyEnabled()
    }
}
