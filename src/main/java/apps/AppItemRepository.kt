package apps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import apk.ApkExtraInfo
import app.AppContext
import cef.bhl.apps.AppUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The installed apps and the system actions on them.
 *
 * In the loaders, `internal` also takes the system (built-in) apps, which are otherwise left out,
 * and `needCache` reads each app's storage (code, data and cache bytes) into [ApkExtraInfo.size],
 * which takes a query per app.
 */
object AppItemRepository {

    /** The repository itself, for callers that write `AppItemRepository.instance`. */
    val instance: AppItemRepository
        get() = this

    /** Opens [url] in the app that handles it, usually the browser. */
    fun openLink(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            AppContext.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.d("AppItemRepository", "openLink: no app for $url")
        }
    }

    /** The installed apps other than system apps, with label, icon and versions, by label. */
    fun loadAll(): List<ApkExtraInfo> =
        installedPackages(internal = false).map { toInfo(it, size = 0L) }.sortedBy { it.label.lowercase() }

    /**
     * The installed apps (system apps only when [internal]), with their last use and, when
     * [needCache], their size.
     */
    suspend fun loadApps(internal: Boolean = false, needCache: Boolean = true): List<ApkExtraInfo> =
        withContext(Dispatchers.IO) {
            installedPackages(internal).map { toInfo(it, if (needCache) sizeOf(it.packageName) else 0L) }
        }

    /**
     * The apps with a launcher entry that [filter] keeps, one per package (system apps only when
     * [internal]), with their last use and, when [needCache], their size.
     */
    suspend fun loadAppList(
        internal: Boolean = false,
        needCache: Boolean = true,
        filter: (ResolveInfo) -> Boolean = { true },
    ): List<ApkExtraInfo> = withContext(Dispatchers.IO) {
        val pm = AppContext.context.packageManager
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        pm.queryIntentActivities(launcher, 0)
            .filter { it.activityInfo != null && (internal || !isSystem(it.activityInfo.applicationInfo)) }
            .filter(filter)
            .map { it.activityInfo.packageName }
            .distinct()
            .mapNotNull { packageInfo(pm, it) }
            .map { toInfo(it, if (needCache) sizeOf(it.packageName) else 0L) }
    }

    /**
     * Opens the system page of the app, where the user can force-stop it. Android lets no other
     * app stop it.
     */
    fun stopApp(info: ApkExtraInfo) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + info.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            AppContext.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.d("AppItemRepository", "stopApp: no settings page for ${info.packageName}")
        }
    }

    private fun installedPackages(internal: Boolean): List<PackageInfo> =
        AppContext.context.packageManager.getInstalledPackages(0)
            .filter { it.applicationInfo != null && (internal || !isSystem(it.applicationInfo!!)) }

    private fun isSystem(info: ApplicationInfo): Boolean =
        info.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0

    private fun packageInfo(pm: PackageManager, packageName: String): PackageInfo? = try {
        pm.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        // Removed between the query and this look-up.
        null
    }

    private fun toInfo(info: PackageInfo, size: Long): ApkExtraInfo {
        val pm = AppContext.context.packageManager
        val app = info.applicationInfo!!
        val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else {
            @Suppress("DEPRECATION")
            info.versionCode.toLong()
        }
        return ApkExtraInfo(
            appName = app.loadLabel(pm).toString(),
            versionName = info.versionName ?: "",
            versionCode = code,
            packageName = info.packageName,
            lastUpdateTime = info.lastUpdateTime,
            icon = app.loadIcon(pm),
            size = size,
            lastUsed = AppUtil.getLastUsedTime(info.packageName),
        )
    }

    /** Code, data and cache bytes of the app, as AppUtil reads them. */
    private suspend fun sizeOf(packageName: String): Long {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return AppUtil.getInstallApkSize(AppContext.context, packageName)
        }
        var total = 0L
        AppUtil.getAppStorage(AppContext.context, packageName) { cache, code, data ->
            total = cache + code + data
        }
        return total
    }
}
