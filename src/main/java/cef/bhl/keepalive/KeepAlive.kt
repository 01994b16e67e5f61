package cef.bhl.keepalive

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.AppContext
import com.ixvilin.R

/**
 * The ongoing keep-alive notification that Settings switches on and off.
 */
object KeepAlive {
    const val CHANNEL_ID = "keep_alive"
    const val NOTIFICATION_ID = 1001

    fun setEnabled(enabled: Boolean) {
        val context = AppContext.context
        val manager = NotificationManagerCompat.from(context)
        if (!enabled) {
            manager.cancel(NOTIFICATION_ID)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.app_logo)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.notification_toggle))
            .setOngoing(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }
}
