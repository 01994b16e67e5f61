/*
 * Builds the notification cleaner's ongoing notification from what NotifyStore holds at that
 * moment, and returns a builder for the caller to post or update. It checks permission first,
 * makes sure the low-importance channel exists, then fills a custom RemoteViews with up to four
 * app icons and the collected count. setOnlyAlertOnce keeps a repost of the same notification from
 * alerting again.
 */
package notification

import android.app.NotificationManager
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.AppContext
import com.ixvilin.R
import com.ixvilin.main.NotifyType
import notify.NotifyStore

/**
 * The notification cleaner's ongoing notification: the icons of the apps whose notifications it
 * collected (newest first, up to four) and how many it holds. A tap opens the cleaner.
 */
object NotifyCleanerNotification {
    const val CHANNEL_ID = "notify_cleaner"

    private val iconIds = intArrayOf(R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4)

    /** Null when the user does not allow the app to post notifications. */
    fun buildNotification(): NotificationCompat.Builder? {
        if (!AppNotifier.canPost()) return null
        AppNotifier.ensureChannel(CHANNEL_ID, R.string.SettingsPage_ShowNotification, NotificationManager.IMPORTANCE_LOW)
        val context = AppContext.context
        // A snapshot taken at build time, so a later change to the store needs another call to
        // show.
        val items = NotifyStore.items.value
        val views = RemoteViews(context.packageName, R.layout.notify_manager_notificaiton)
        // One icon per app in item order, with duplicates dropped. Apps without an icon are
        // skipped, and slots beyond the last icon are hidden.
        val icons = items.map { it.packageName }.distinct().mapNotNull { AppNotifier.appIcon(it) }
        iconIds.forEachIndexed { i, id ->
            val icon = icons.getOrNull(i)
            views.setViewVisibility(id, if (icon == null) View.GONE else View.VISIBLE)
            icon?.let { views.setImageViewBitmap(id, it) }
        }
        views.setTextViewText(R.id.more, context.getString(R.string.notifications_collapsed, items.size))
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_launcher_notificaiton)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(views)
            .setContentIntent(AppNotifier.openIntent(NotifyType.NotifyMgr))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
    }
}
