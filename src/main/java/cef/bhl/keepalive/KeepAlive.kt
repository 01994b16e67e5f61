/*
 * Shows or removes one ongoing notification with a fixed id. Enabling creates the low-importance
 * channel on Android O and later and builds a RemoteViews whose buttons open the app through
 * AppNotifier pending intents. It fills in the current memory use and posts the notification.
 * Disabling just cancels that id.
 */
package cef.bhl.keepalive

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.AppContext
import com.ixvilin.R
import com.ixvilin.main.NotifyType
import notification.AppNotifier

/**
 * The ongoing keep-alive notification that Settings switches on and off: shortcuts to junk clean,
 * speed-up (with the memory in use), antivirus, battery and flashlight
 * (layout keep_alive_notificaiton_big).
 */
object KeepAlive {
    const val CHANNEL_ID = "keep_alive"
    /**
     * Fixed, so a later setEnabled(true) replaces the posted notification and setEnabled(false)
     * cancels it.
     */
    const val NOTIFICATION_ID = 1001

    fun setEnabled(enabled: Boolean) {
        val context = AppContext.context
        val manager = NotificationManagerCompat.from(context)
        if (!enabled) {
            manager.cancel(NOTIFICATION_ID)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not fail, so enabling again is allowed.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val views = RemoteViews(context.packageName, R.layout.keep_alive_notificaiton_big).apply {
            setOnClickPendingIntent(R.id.clear, AppNotifier.openIntent(NotifyType.Clear))
            setOnClickPendingIntent(R.id.speedup, AppNotifier.openIntent(NotifyType.SpeedUp))
            setOnClickPendingIntent(R.id.antivirus, AppNotifier.openIntent(NotifyType.Antivirus))
            setOnClickPendingIntent(R.id.battery, AppNotifier.openIntent(NotifyType.Battery))
            setOnClickPendingIntent(R.id.flash, AppNotifier.openIntent(NotifyType.FlashLight))
            // The memory figure is read once per call and stays as posted until setEnabled(true)
            // runs again.
            setTextViewText(R.id.speedup_txt, context.getString(R.string.notify_ram_used, memoryUsedPercent(context)))
        }
        // The same views serve as both collapsed and expanded content, and setOngoing keeps the
        // user from swiping the notification away.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.app_logo)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.notification_toggle))
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(views)
            .setCustomBigContentView(views)
            .setOngoing(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    /** Share of the device memory in use, in percent. */
    private fun memoryUsedPercent(context: Context): Int {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        // Uses Long arithmetic before the cast: 8 GB total with 2 GB available gives 6 × 100 / 8 =
        // 75, and a total of 0 gives 0.
        return if (info.totalMem <= 0) 0 else ((info.totalMem - info.availMem) * 100 / info.totalMem).toInt()
    }
}
