/*
 * Opens the system's notification-listener access list, where the user enables this app's
 * listener.
 */
package permission

import android.content.Intent
import android.provider.Settings

/** The system screen where the user lets the app read notifications. */
object PermissionIntent {
    fun build(): Intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
}
