/*
 * Builds and posts the app's local reminders, each as a collapsed and an expanded RemoteViews
 * handed to AppNotifier.post with a NotifyType. Each public builder reads live device state at
 * call time (the battery broadcast, StatFs on the data directory, MediaStore queries,
 * PackageManager) and fills the text and image slots of its layout pair. It returns true once
 * posted and false when there is nothing worth saying, so a caller can count only real posts.
 * batteryStatus and cleanReminder post nothing; they produce the inputs that the battery and clean
 * builders take. The private helpers share the media and permission lookups, and no state is kept
 * between calls.
 */
package notification

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.media.ExifInterface
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.view.View
import android.widget.RemoteViews
import app.AppContext
import com.ixvilin.R
import com.ixvilin.main.NotifyType
import com.ixvilin.util.FileSizeFormatter
import notification.prefs.LocalNotifyPrefs
import java.io.File
import java.text.DateFormat

/**
 * The reminders the app posts, each through its layout pair (`*_notificaiton_normal` collapsed,
 * `*_notificaiton_big` expanded) as RemoteViews. Each returns false when it has nothing to say.
 */
object LocalNotifications {
    /**
     * One hour in milliseconds. cleanReminder compares the time since the last cleaning with 12
     * and 24 of these.
     */
    private const val HOUR = 3_600_000L

    /** The battery as its last ACTION_BATTERY_CHANGED broadcast tells it. */
    class BatteryStatus(val percent: Int, val charging: Boolean, val full: Boolean, val temperature: Float, val voltage: Float)

    /**
     * A getter, so every builder uses whatever context AppContext holds at the moment of the call.
     */
    private val context: Context
        get() = AppContext.context

    /**
     * Each call makes a fresh RemoteViews for the app's own package, so the collapsed and expanded
     * views of one notification never share an instance.
     */
    private fun views(layout: Int) = RemoteViews(context.packageName, layout)

    /**
     * Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
     * subscribing to later ones. The result is null when no such intent is stored, or when the
     * level or scale cannot be used.
     */
    fun batteryStatus(): BatteryStatus? {
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return null
        // The -1 default marks a missing level. The scale defaults to 100, so a missing scale
        // reads the level directly as a percent.
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        if (level < 0 || scale <= 0) return null
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        // percent uses integer division: level 37 on scale 50 gives 74. The temperature arrives in
        // tenths of a degree, so 312 becomes 31.2. The voltage arrives in millivolts, so 4215
        // becomes 4.215. A full battery also counts as charging.
        return BatteryStatus(
            percent = level * 100 / scale,
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL,
            full = status == BatteryManager.BATTERY_STATUS_FULL,
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f,
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f,
        )
    }

    /**
     * What the clean reminder says, from the last cleaning: never cleaned, 24 or 12 hours ago, then
     * the features not used yet (big files, photos, empty folders). Null after a recent cleaning
     * with every feature used.
     */
    fun cleanReminder(now: Long = System.currentTimeMillis()): Pair<NotifyType, String>? {
        // Zero means no cleaning was ever recorded. The branches are checked in order, so elapsed
        // time wins over the feature nudges. For example, a cleaning 13 hours ago gives the
        // 12-hour text even if photos were never cleaned. The big-file, photo and empty-folder
        // hints only appear while the last cleaning is under 12 hours old.
        val last = LocalNotifyPrefs.lastCleanTime
        return when {
            last == 0L -> NotifyType.Clean to context.getString(R.string.let_s_do_the_first_cleanup)
            now - last >= 24 * HOUR -> NotifyType.Clean to context.getString(R.string.no_clean_24h)
            now - last >= 12 * HOUR -> NotifyType.Clean to context.getString(R.string.no_clean_12h)
            !LocalNotifyPrefs.hasCleanBigFile -> NotifyType.BigFile to context.getString(R.string.let_s_do_big_file_cleanup)
            !LocalNotifyPrefs.hasCleanPhoto -> NotifyType.Photo to context.getString(R.string.let_s_do_photo_cleanup)
            !LocalNotifyPrefs.hasCleanEmptyFolder -> NotifyType.EmptyFolder to context.getString(R.string.clean_empty_folder_on_phone)
            else -> null
        }
    }

    /** The clean reminder [desc] over the storage in use; only the collapsed view unless [expanded]. */
    fun clean(type: NotifyType, desc: String, expanded: Boolean = true): Boolean {
        // Measures the internal data partition. availableBytes is the space the app can still use,
        // so "used" here is total minus that.
        val stat = StatFs(Environment.getDataDirectory().path)
        val total = stat.totalBytes
        val free = stat.availableBytes
        // A zero total gives 0 instead of dividing by zero. Example: 64 GB total with 16 GB free
        // gives 75.
        val usedPercent = if (total > 0) ((total - free) * 100 / total).toInt() else 0
        // One filler serves both layouts, so both show the same figures. Both layouts must
        // therefore contain these view ids.
        fun fill(views: RemoteViews) = views.apply {
            setTextViewText(R.id.title_color_start, "$usedPercent%")
            setTextViewText(R.id.title, context.getString(R.string.notify_storage_used))
            setTextViewText(R.id.title_color_end, context.getString(R.string.notify_storage_free, FileSizeFormatter.format(free)))
            setTextViewText(R.id.desc, desc)
            setTextViewText(R.id.btn_txt, context.getString(R.string.notify_clean_now))
        }
        // When expanded is false the expanded view is null; the exit-app reminder uses this to
        // post the collapsed form only.
        AppNotifier.post(
            type,
            fill(views(R.layout.clean_notificaiton_normal)),
            if (expanded) fill(views(R.layout.clean_notificaiton_big)) else null,
        )
        // Always true, since there is always storage to report. Whether to remind at all is
        // decided before this is called.
        return true
    }

    /** Charging has started: level, temperature and voltage. */
    fun batteryInfo(battery: BatteryStatus): Boolean {
        // Only the expanded view shows temperature and voltage. The collapsed one folds the state
        // and percent into its button text.
        val state = context.getString(if (battery.full) R.string.notify_battery_full else R.string.monitoring_charging_process)
        val normal = views(R.layout.battery_info_notificaiton_normal).apply {
            setTextViewText(R.id.btn_txt, context.getString(R.string.notify_battery_state, state, battery.percent))
        }
        val big = views(R.layout.battery_info_notificaiton_big).apply {
            setTextViewText(R.id.layer, state)
            setTextViewText(R.id.percent, "${battery.percent}%")
            setTextViewText(R.id.t, context.getString(R.string.notify_temperature, battery.temperature))
            setTextViewText(R.id.v, context.getString(R.string.notify_voltage, battery.voltage))
            setTextViewText(R.id.btn_txt, context.getString(R.string.notify_check_battery))
        }
        AppNotifier.post(NotifyType.BatteryInfoNotify, normal, big)
        return true
    }

    /** Charging has ended after [durationMs] (unknown when null). */
    fun chargeFinish(battery: BatteryStatus, durationMs: Long?): Boolean {
        // Minutes are truncated: 95 min 40 s becomes 95 and shows as 1 h 35 min, while 42 minutes
        // shows as 42 min. An unknown duration leaves the duration text empty; the view is not
        // hidden.
        val duration = durationMs?.let {
            val minutes = it / 60_000
            context.getString(
                R.string.charging_duration,
                if (minutes >= 60) context.getString(R.string.notify_duration_h_min, (minutes / 60).toInt(), (minutes % 60).toInt())
                else context.getString(R.string.notify_duration_min, minutes.toInt())
            )
        }.orEmpty()
        // Shared by both layouts. Only the expanded one also gets the charge-ended label.
        fun fill(views: RemoteViews) = views.apply {
            setTextViewText(R.id.percent, "${battery.percent}%")
            setTextViewText(R.id.d, duration)
            setTextViewText(R.id.btn_txt, context.getString(R.string.notify_check_battery))
        }
        val big = fill(views(R.layout.charge_finish_notificaiton_big)).apply {
            setTextViewText(R.id.layer, context.getString(R.string.notify_charge_ended))
        }
        AppNotifier.post(NotifyType.ChargeFinishNotify, fill(views(R.layout.charge_finish_notificaiton_normal)), big)
        return true
    }

    /**
     * The collapsed view gives the advice, and only the expanded one shows the percent. Always
     * posts; the caller has already checked that the battery is not charging.
     */
    fun lowBattery(battery: BatteryStatus): Boolean {
        val normal = views(R.layout.low_battery_notificaiton_normal).apply {
            setTextViewText(R.id.desc, context.getString(R.string.low_battery_please_switch_battery_mode))
            setTextViewText(R.id.btn_txt, context.getString(R.string.notify_save_power))
        }
        val big = views(R.layout.low_battery_notificaiton_big).apply {
            setTextViewText(R.id.percent, "${battery.percent}%")
            setTextViewText(R.id.btn_txt, context.getString(R.string.notify_save_power))
        }
        AppNotifier.post(NotifyType.BatteryLowNotify, normal, big)
        return true
    }

    /**
     * Today's storage report: the share of the storage in use, split into apps (their packages),
     * images, videos and the rest, with the icons of the largest apps.
     */
    fun dailyReport(): Boolean {
        // Used bytes are the base for every share. Zero or less returns false before any division.
        val stat = StatFs(Environment.getDataDirectory().path)
        val used = stat.totalBytes - stat.availableBytes
        if (used <= 0) return false
        val pm = context.packageManager
        // Covers only non-system apps other than this one, each measured by the size of its base
        // APK alone; a missing sourceDir counts as 0. The list is sorted largest first, so the
        // icon row shows the biggest apps.
        val apps = pm.getInstalledApplications(0)
            .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName != context.packageName }
            .map { it to (it.sourceDir?.let { path -> File(path).length() } ?: 0L) }
            .sortedByDescending { it.second }
        // Each share is a whole percent of used storage, clamped to 0..100 because the media
        // totals come from MediaStore rather than StatFs. Example: 3 GB of apps over 48 GB used
        // gives 6.
        fun share(bytes: Long) = (bytes * 100 / used).toInt().coerceIn(0, 100)
        val appShare = share(apps.sumOf { it.second })
        val imageShare = share(mediaBytes(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
        val videoShare = share(mediaBytes(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
        // "Other" is whatever the three shares leave, floored at 0. It also absorbs the truncation
        // of each share, so shares of 6, 30 and 12 leave 52.
        val otherShare = (100 - appShare - imageShare - videoShare).coerceAtLeast(0)
        val date = context.getString(R.string.s_usage_report, DateFormat.getDateInstance(DateFormat.MEDIUM).format(System.currentTimeMillis()))

        val big = views(R.layout.daily_report_notificaiton_big).apply {
            setTextViewText(R.id.date, date)
            // Unlike the shares, this is used space over the whole partition's total.
            setTextViewText(R.id.percent, context.getString(R.string.notify_storage_used_percent, (used * 100 / stat.totalBytes).toInt()))
            setTextViewText(R.id.app_percent, context.getString(R.string.notify_apps_percent, appShare))
            setTextViewText(R.id.image_percent, context.getString(R.string.notify_images_percent, imageShare))
            setTextViewText(R.id.video_percent, context.getString(R.string.notify_videos_percent, videoShare))
            setTextViewText(R.id.other_percent, context.getString(R.string.notify_other_percent, otherShare))
            setImageViewBitmap(R.id.bm, shareBar(intArrayOf(appShare, imageShare, videoShare, otherShare)))
            // Walks the apps largest first and skips those without an icon, stopping at six. Slots
            // left without an icon are hidden.
            val icons = apps.asSequence().mapNotNull { AppNotifier.appIcon(it.first.packageName) }.take(6).toList()
            intArrayOf(R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6).forEachIndexed { i, id ->
                val icon = icons.getOrNull(i)
                setViewVisibility(id, if (icon == null) View.GONE else View.VISIBLE)
                icon?.let { setImageViewBitmap(id, it) }
            }
            setTextViewText(R.id.btn_txt, context.getString(R.string.notify_view))
        }
        val normal = views(R.layout.daily_report_notificaiton_normal).apply {
            setTextViewText(R.id.date, date)
            setTextViewText(R.id.btn_txt, context.getString(R.string.notify_view))
        }
        AppNotifier.post(NotifyType.CleanDailyReport, normal, big)
        return true
    }

    /** The photos on the phone, which the image compression page can shrink. */
    fun imageCompress(): Boolean {
        // Counts every image id. No photos, or no read permission (mediaIds then returns none),
        // means no reminder.
        val count = mediaIds(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null).size
        if (count == 0) return false
        return descOnly(
            NotifyType.ImageCompressNotify, R.layout.image_compress_notificaiton_normal, R.layout.image_compress_notificaiton_big,
            context.getString(R.string.compress_notify_tips, count), context.getString(R.string.notify_try_it),
        )
    }

    /** The photos, among the newest [LOCATED_SCAN_LIMIT] JPEGs, whose EXIF holds where they were taken. */
    fun imageMetadata(): Boolean {
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Only the newest LOCATED_SCAN_LIMIT JPEGs are opened, because each check reads the file's
        // EXIF. The count is how many of those carry coordinates. Example: 250 JPEGs, the newest
        // 100 checked, 17 located, so the tip says 17.
        val count = mediaIds(images, "image/jpeg").take(LOCATED_SCAN_LIMIT).count { hasLocation(ContentUris.withAppendedId(images, it)) }
        if (count == 0) return false
        return descOnly(
            NotifyType.ImageMetadataNotify, R.layout.image_metadata_notificaiton_normal, R.layout.image_metadata_notificaiton_big,
            context.getString(R.string.metadata_notify_tips, count), context.getString(R.string.notify_view),
        )
    }

    /**
     * Caps how many files one imageMetadata call opens.
     */
    private const val LOCATED_SCAN_LIMIT = 100

    /** A new app [packageName] and how many dangerous permissions it asks for; opens its permissions. */
    fun appPermission(packageName: String): Boolean {
        val pm = context.packageManager
        // A package that cannot be found yields no notification.
        val info = try {
            pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        // orEmpty turns a null permission list into zero sensitive permissions, and zero ends with
        // false.
        val sensitive = info.requestedPermissions.orEmpty().count { isDangerous(pm, it) }
        if (sensitive == 0) return false
        // Falls back to the package name when no application info or label is available.
        val label = info.applicationInfo?.loadLabel(pm)?.toString() ?: packageName
        val desc = context.getString(R.string.x_sensitive_permissions, label, sensitive)
        val big = views(R.layout.app_permission_notificaiton_big).apply {
            setTextViewText(R.id.desc, desc)
            setTextViewText(R.id.btn_txt, context.getString(R.string.notify_view))
            AppNotifier.appIcon(packageName)?.let { setImageViewBitmap(R.id.bm, it) }
        }
        val normal = views(R.layout.app_permission_notificaiton_normal).apply {
            setTextViewText(R.id.desc, desc)
            setTextViewText(R.id.btn_txt, context.getString(R.string.notify_view))
        }
        // Unlike the other reminders, this one passes the package name as arg to AppNotifier.post.
        AppNotifier.post(NotifyType.AppPermissionNotify, normal, big, arg = packageName)
        return true
    }

    /**
     * Fills a layout pair that holds only a description and a button. It always posts and returns
     * true, so callers check for content before calling.
     */
    private fun descOnly(type: NotifyType, normalLayout: Int, bigLayout: Int, desc: String, button: String): Boolean {
        fun fill(views: RemoteViews) = views.apply {
            setTextViewText(R.id.desc, desc)
            setTextViewText(R.id.btn_txt, button)
        }
        AppNotifier.post(type, fill(views(normalLayout)), fill(views(bigLayout)))
        return true
    }

    /**
     * Compares only the base protection level, masking off the flag bits, so dangerous permissions
     * that carry extra flags still count. A permission name the system does not know counts as not
     * dangerous.
     */
    private fun isDangerous(pm: PackageManager, permission: String): Boolean = try {
        @Suppress("DEPRECATION")
        pm.getPermissionInfo(permission, 0).protectionLevel and PermissionInfo.PROTECTION_MASK_BASE ==
            PermissionInfo.PROTECTION_DANGEROUS
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The total size of the media in [uri]; 0 without permission to read it. */
    private fun mediaBytes(uri: Uri): Long = try {
        // A null cursor and a SecurityException both give 0. Without media permission, images and
        // videos therefore fall into the "other" share.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.SIZE), null, null, null)?.use { c ->
            var sum = 0L
            while (c.moveToNext()) sum += c.getLong(0)
            sum
        } ?: 0L
    } catch (e: SecurityException) {
        0L
    }

    /** The ids of the media in [uri], newest first, of [mimeType] if given; none without permission. */
    private fun mediaIds(uri: Uri, mimeType: String?): List<Long> = try {
        // Filters by MIME type only when one is given. Rows are sorted by DATE_ADDED descending,
        // so taking the first n picks the newest; all ids are read into the list first.
        context.contentResolver.query(
            uri, arrayOf(MediaStore.MediaColumns._ID),
            mimeType?.let { "${MediaStore.MediaColumns.MIME_TYPE} = ?" }, mimeType?.let { arrayOf(it) },
            "${MediaStore.MediaColumns.DATE_ADDED} DESC",
        )?.use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() } ?: emptyList()
    } catch (e: SecurityException) {
        emptyList()
    }

    /**
     * Any failure, such as a missing file, unreadable EXIF or denied access, counts as having no
     * location.
     */
    private fun hasLocation(uri: Uri): Boolean = try {
        // From Android 10 the location is only readable from the original (ACCESS_MEDIA_LOCATION).
        val original = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // If the original uri cannot be built, the plain uri is read instead.
            try {
                MediaStore.setRequireOriginal(uri)
            } catch (e: Exception) {
                uri
            }
        } else uri
        // getLatLong fills the two-element array and returns whether a location was found. A null
        // stream counts as none.
        context.contentResolver.openInputStream(original)?.use { ExifInterface(it).getLatLong(FloatArray(2)) } ?: false
    } catch (e: Exception) {
        false
    }

    /** A horizontal bar split in the given shares (percent), each in its own colour. */
    private fun shareBar(shares: IntArray): Bitmap {
        // A fixed 400 by 16 bitmap. Each share takes width * share / 100 pixels, left to right in
        // the order given. Shares 6, 30, 12 and 52 end at 24, 144, 192 and 400.
        val width = 400
        val bitmap = Bitmap.createBitmap(width, 16, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // One colour per position, so at most four shares can be drawn.
        val colors = intArrayOf(0xFF3D7BFF.toInt(), 0xFF2FB67C.toInt(), 0xFFFFC107.toInt(), 0xFFB0B4BC.toInt())
        var left = 0f
        shares.forEachIndexed { i, share ->
            val right = left + width * share / 100f
            paint.color = colors[i]
            canvas.drawRect(left, 0f, right, 16f, paint)
            left = right
        }
        return bitmap
    }
}
