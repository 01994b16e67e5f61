/*
 * Reads installed packages with their requested permissions from PackageManager and turns each
 * into an AppInfo. Its permissions hold only the sensitive ones, as judged by
 * PermissionStateMapper.isSensitive. loadPermissions builds the page list, groupByPermission
 * inverts that list per permission, and find reloads a single app. Every call queries
 * PackageManager anew.
 */
package permission

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.AppContext
import model.AppInfo

/**
 * The permissions the installed apps request (PackageManager requestedPermissions), split into the
 * sensitive ones PermissionStateMapper names and the others.
 */
object PermissionRepository {

    /**
     * The apps other than system apps and this one that request at least one sensitive
     * permission, those with the most first.
     */
    fun loadPermissions(): List<AppInfo> {
        val context = AppContext.context
        return context.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)
            .filter { it.packageName != context.packageName && !isSystem(it) }
            .map { toAppInfo(it) }
            .filter { it.permissions.isNotEmpty() }
            .sortedByDescending { it.permissions.size }
    }

    /**
     * Each sensitive permission of [list] with the apps requesting it, the permission requested by
     * the most apps first.
     */
    fun groupByPermission(list: List<AppInfo>): Map<String, List<AppInfo>> {
        val groups = LinkedHashMap<String, MutableList<AppInfo>>()
        // An app appears under each of its permissions. The distinct in toAppInfo keeps it from
        // being added twice to one group. For example, A with [CAMERA, SMS] and B with [CAMERA]
        // give CAMERA→[A, B] and SMS→[A].
        list.forEach { app -> app.permissions.forEach { groups.getOrPut(it) { mutableListOf() }.add(app) } }
        // sortedByDescending is stable, so groups with equal counts keep their first-seen order.
        // associate builds a LinkedHashMap, so the map keeps the sorted order.
        return groups.entries.sortedByDescending { it.value.size }.associate { it.key to it.value }
    }

    /** The installed app [pkg] with its permissions; null when it is not installed. */
    fun find(pkg: String): AppInfo? = try {
        toAppInfo(AppContext.context.packageManager.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS))
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /**
     * Updated system apps also count as system apps. A package without applicationInfo counts as
     * not system.
     */
    private fun isSystem(info: PackageInfo): Boolean =
        (info.applicationInfo?.flags ?: 0) and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0

    private fun toAppInfo(info: PackageInfo): AppInfo {
        val pm = AppContext.context.packageManager
        val requested = info.requestedPermissions.orEmpty().distinct()
        val (sensitive, other) = requested.partition { PermissionStateMapper.isSensitive(it) }
        return AppInfo(
            packageName = info.packageName,
            name = info.applicationInfo?.loadLabel(pm)?.toString() ?: info.packageName,
            icon = info.applicationInfo?.loadIcon(pm),
            permissions = sensitive,
            otherPermissions = other,
        )
    }
}
