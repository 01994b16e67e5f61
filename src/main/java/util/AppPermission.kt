/*
 * Maps feature codes to the access each one needs: check compares the running SDK with minSdk
 * first, then matches the raw code against the PermissionCode values.
 */
package util

import android.os.Build
import cef.bhl.apps.AppUtil
import permission.PermissionChecker

/** The features whose access [AppPermission] checks, by [code]. */
enum class PermissionCode(val code: Int) {
    /**
     * These numbers are what check matches on, so renumbering one changes which feature it gates.
     */
    Battery(0),
    BigFile(1),
    Boost(2),
    Junk(3),
    Empty(4),
    Photo(5),
    Other(6),
}

/** Whether the app holds what a feature needs to work. */
object AppPermission {
    /**
     * From Android [minSdk] on, whether the feature of [code] (a [PermissionCode]) has its access:
     * the files on storage for junk, big files, empty folders and photos, usage access for boost;
     * battery and the rest need none. Below [minSdk] nothing is asked for.
     */
    fun check(minSdk: Int, code: Int): Boolean {
        // For example minSdk 30 on an SDK 29 device returns true without looking at any
        // permission.
        if (Build.VERSION.SDK_INT < minSdk) return true
        // Codes not listed here, such as Battery 0, Other 6 or any unknown number, always pass.
        return when (code) {
            PermissionCode.Junk.code, PermissionCode.BigFile.code, PermissionCode.Empty.code,
            PermissionCode.Photo.code -> PermissionChecker.hasPermission()
            PermissionCode.Boost.code -> AppUtil.hasRecentUsage()
            else -> true
        }
    }
}
