/*
 * Posts the app's reminder notifications on the "tips" channel and turns a tapped one back into
 * navigation. post builds each notification from custom views and a PendingIntent made by
 * openIntent. MainActivity later passes its intent to open, which reads and removes the extras and
 * navigates to the route that routeOf picks. The notification id and the request code both derive
 * from the type's ordinal, so each type keeps one live notification and one pending intent.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.toBitmap
import app.AppContext
import com.ixvilin.R
import com.ixvilin.main.MainActivity
import com.ixvilin.main.NotifyType
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator

/**
 * Posts the app's notifications and opens the page a tapped one is about: each carries its
 * [NotifyType] key in the extra [EXTRA_ACTION] of an intent for MainActivity, which hands it to
 * [open].
 */
object AppNotifier {
    /** Channel of the reminders (clean, battery, reports...). */
    const val CHANNEL_TIPS = "tips"

    /** The [NotifyType.key] of a tapped notification. */
    const val EXTRA_ACTION = "action"

    /** The route argument of a tapped notification, e.g. the package of single_app_permission. */
    const val EXTRA_ARG = "arg"

    /** Whether the user lets the app post notifications. */
    fun canPost(): Boolean = NotificationManagerCompat.from(AppContext.context).areNotificationsEnabled()

    /**
     * Channels exist only from Android 8 (API 26), so older systems skip this. Creating a channel
     * with an id that already exists does not add a second one.
     */
    fun ensureChannel(id: String, @StringRes name: Int, importance: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val context = AppContext.context
        NotificationManagerCompat.from(context)
            .createNotificationChannel(NotificationChannel(id, context.getString(name), importance))
    }

    /** Opens MainActivity on the page of [type]; [arg] is the page's route argument. */
    fun openIntent(type: NotifyType, arg: String? = null): PendingIntent {
        // FLAG_UPDATE_CURRENT lets a newer post of a type replace the extras, such as arg, of the
        // pending intent already held. The system requires a mutability flag from Android 12 on.
        val context = AppContext.context
        // NEW_TASK is set because the context need not be an activity. CLEAR_TOP with SINGLE_TOP
        // brings an existing MainActivity forward and hands the intent to it instead of starting
        // another one.
        val intent = Intent(context, MainActivity::class.java)
            .putExtra(EXTRA_ACTION, type.key)
            .putExtra(EXTRA_ARG, arg)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // One request code per type, so the intents of different types do not replace each other.
        return PendingIntent.getActivity(
            context, type.ordinal, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /** Id of the notification of [type]: a newer one of a type replaces the older. */
    fun idOf(type: NotifyType): Int = 3000 + type.ordinal

    /**
     * Posts the reminder [type] with [normal] as its collapsed and [big] as its expanded view;
     * nothing when the user does not allow notifications.
     */
    fun post(type: NotifyType, normal: RemoteViews, big: RemoteViews?, arg: String? = null) {
        if (!canPost()) return
        // The channel is ensured on each post, so it exists before the first notification that
        // needs it.
        ensureChannel(CHANNEL_TIPS, R.string.notify_channel_tips, NotificationManager.IMPORTANCE_DEFAULT)
        val context = AppContext.context
        // DecoratedCustomViewStyle keeps the system header and frame around the custom views.
        // Auto-cancel removes the notification once it is tapped.
        val builder = NotificationCompat.Builder(context, CHANNEL_TIPS)
            .setSmallIcon(R.drawable.icon_launcher_notificaiton)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(normal)
            .setContentIntent(openIntent(type, arg))
            .setAutoCancel(true)
        big?.let { builder.setCustomBigContentView(it) }
        // The same type gives the same id, so posting again replaces that type's previous
        // notification. For example, the first type gets 3000 and the next one 3001.
        NotificationManagerCompat.from(context).notify(idOf(type), builder.build())
    }

    /** The icon of the installed app [packageName], small enough for a notification view. */
    fun appIcon(packageName: String): Bitmap? = try {
        // 48 dp in pixels, for example 144 px at density 3.0.
        val size = (48 * AppContext.context.resources.displayMetrics.density).toInt()
        AppContext.context.packageManager.getApplicationIcon(packageName).toBitmap(size, size)
    } catch (e: PackageManager.NameNotFoundException) {
        // An unknown or uninstalled package yields no icon.
        null
    }

    /**
     * Opens the page of the notification [intent] came from, if it came from one; the extra is
     * used up, so a recreated activity does not open it again.
     */
    fun open(intent: Intent?): Boolean {
        // A null intent, a missing extra, or a key that fromAction maps to null all return false
        // without navigating.
        val type = intent?.getStringExtra(EXTRA_ACTION)?.let { NotifyType.fromAction(it) } ?: return false
        val arg = intent.getStringExtra(EXTRA_ARG)
        intent.removeExtra(EXTRA_ACTION)
        intent.removeExtra(EXTRA_ARG)
        val (page, subRoute) = routeOf(type, arg)
        // Pages with a sub route, such as Scan with "System", go through navigate. The rest go
        // through navigateTo.
        if (subRoute == null) RootNavigator.navigateTo(page) else RootNavigator.navigate(page, subRoute)
        return true
    }

    /** The page of each notification type, with its route argument. */
    fun routeOf(type: NotifyType, arg: String?): Pair<PageRoute, String?> = when (type) {
        // All the cleaning reminders open the system junk scan.
        NotifyType.Clear, NotifyType.Clean, NotifyType.CleanNormal, NotifyType.Uninstall,
        NotifyType.CleanDailyReport -> PageRoute.Scan to "System"
        NotifyType.BigFile -> PageRoute.Scan to "BigFile"
        NotifyType.EmptyFolder -> PageRoute.Scan to "EmptyFolder"
        NotifyType.Photo -> PageRoute.DeepCleanImages to "default"
        NotifyType.NotifyMgr -> PageRoute.Notify to null
        NotifyType.FlashLight -> PageRoute.FlashLight to null
        NotifyType.SpeedUp, NotifyType.SpeedUpNotify, NotifyType.SpeedUpAppNotify,
        NotifyType.SpeedUpNotUseNotify, NotifyType.SpeedUpChargeNotify -> PageRoute.RunningAppPage to null
        NotifyType.Antivirus, NotifyType.AntivirusNotify -> PageRoute.AntiVirusPage to null
        NotifyType.Battery, NotifyType.BatteryNotify, NotifyType.ChargeFinishNotify -> PageRoute.BatteryDetail to null
        NotifyType.BatteryInfoNotify -> PageRoute.BatteryInfo to null
        NotifyType.BatteryLowNotify -> PageRoute.PowerMode to null
        NotifyType.ImageCompressNotify -> PageRoute.ImageCompress to null
        NotifyType.ImageMetadataNotify -> PageRoute.ImageMetadata to null
        // Without a package, the reminder opens the list of all apps instead of one app's page.
        NotifyType.AppPermissionNotify ->
            if (arg != null) PageRoute.SingleAppPermission to arg else PageRoute.AppPermission to null
    }
}
