/*
 * Builds an ApkExtraInfo from an archive path through PackageManager and checks install state by
 * package name. load parses the archive without installing it and points its ApplicationInfo at
 * the file so the label resolves. It falls back to the package name for the label and to an empty
 * string for a missing versionName. The file's modification time becomes lastUpdateTime.
 */
package apk

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import app.AppContext
import java.io.File

/**
 * What an APK file on storage holds: the app's label, version and package, and when the file was
 * last changed. For an installed app (apps.AppItemRepository) [lastUpdateTime] is when it was last
 * installed or updated, and [icon], [size] and [lastUsed] are filled in too.
 */
data class ApkExtraInfo(
    val appName: String,
    val versionName: String,
    val versionCode: Long,
    val packageName: String,
    val lastUpdateTime: Long,
    /** The installed app's icon; null for an archive. */
    val icon: Drawable? = null,
    /** Bytes the installed app takes (code, data and cache); 0 when not read. */
    val size: Long = 0L,
    /** When the app was last used (epoch ms), -1 when never or unknown; see AppUtil.getLastUsedTime. */
    val lastUsed: Long = -1L,
) {
    /** Same as [appName]. */
    val label: String
        get() = appName

    /** Same as [appName]. */
    val name: String
        get() = appName

    companion object {
        /** Reads the package archive at [path]; null when it is not a readable APK. */
        fun load(path: String): ApkExtraInfo? {
            val pm = AppContext.context.packageManager
            // A thrown exception or a null result from the parse both make load return null.
            val info = try {
                pm.getPackageArchiveInfo(path, 0)
            } catch (e: Exception) {
                null
            } ?: return null
            val appInfo = info.applicationInfo
            // The archive's resources are read through its own path.
            val label = appInfo?.let {
                it.sourceDir = path
                it.publicSourceDir = path
                try {
                    pm.getApplicationLabel(it).toString()
                } catch (e: Exception) {
                    null
                }
            } ?: info.packageName
            // longVersionCode exists from API 28 (P); on earlier versions the int versionCode is
            // widened to Long.
            val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else {
                @Suppress("DEPRECATION")
                info.versionCode.toLong()
            }
            return ApkExtraInfo(label, info.versionName ?: "", code, info.packageName, File(path).lastModified())
        }

        /** Whether [packageName] is installed on this device. */
        fun isInstalled(packageName: String): Boolean = try {
            // Flags 0 fetch only basic info, and success alone answers the question. Only
            // NameNotFoundException becomes false; any other exception propagates.
            AppContext.context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
