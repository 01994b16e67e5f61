/*
 * Scans shared storage for app folders. scanLeftovers reports package folders whose package the
 * package manager no longer knows. scanCache reports non-empty cache folders of installed
 * packages. Both run on Dispatchers.IO, size folders with FileItemList.sizeOf and call progress
 * after each package.
 */
package apps

import android.os.Environment
import apk.ApkExtraInfo
import app.AppContext
import app.junk.FileItemList
import cef.bhl.AppGarbageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Matches the package folders on shared storage (Android/data, Android/obb) against the apps the
 * package manager knows.
 */
object InstalledAppScanner {

    private val packageDirs = listOf("Android/data", "Android/obb")

    /**
     * The package folders of apps that are no longer installed, one item per package with every
     * folder it left. [progress] gets the share of folders looked at, from 0 to 1.
     */
    suspend fun scanLeftovers(progress: (Float) -> Unit): MutableSet<AppGarbageItem> = withContext(Dispatchers.IO) {
        // Grouping by folder name merges a package's data and obb folders: Android/data/a.b and
        // Android/obb/a.b become one item with both paths and their summed size.
        val byPackage = packageFolders().groupBy { it.name }
        val result = mutableSetOf<AppGarbageItem>()
        byPackage.entries.forEachIndexed { index, (pkg, dirs) ->
            // Folder names without a dot are not package names (e.g. ".nomedia" holders).
            if (pkg.contains('.') && !ApkExtraInfo.isInstalled(pkg)) {
                result.add(AppGarbageItem(pkg, dirs.map { it.path }, dirs.sumOf { FileItemList.sizeOf(it) }))
            }
            // With 4 packages, progress gets 0.25, 0.5, 0.75 and 1; with none it is never called,
            // so no division by zero occurs.
            progress((index + 1f) / byPackage.size)
        }
        result
    }

    /**
     * The cache folders (Android/data/<package>/cache) of installed apps that hold something, one
     * item per app. [progress] gets the share of apps looked at, from 0 to 1.
     */
    suspend fun scanCache(progress: (Float) -> Unit): MutableSet<AppGarbageItem> = withContext(Dispatchers.IO) {
        val root = Environment.getExternalStorageDirectory()
        // Takes every installed package, system apps included.
        val packages = AppContext.context.packageManager.getInstalledPackages(0).map { it.packageName }
        val result = mutableSetOf<AppGarbageItem>()
        packages.forEachIndexed { index, pkg ->
            val cache = File(root, "Android/data/$pkg/cache")
            // A missing cache folder, or one whose contents add up to 0 bytes, adds no item.
            val size = if (cache.isDirectory) FileItemList.sizeOf(cache) else 0L
            if (size > 0) {
                result.add(AppGarbageItem(pkg, listOf(cache.path), size))
            }
            progress((index + 1f) / packages.size)
        }
        result
    }

    private fun packageFolders(): List<File> {
        val root = Environment.getExternalStorageDirectory()
        // listFiles gives null when the folder is absent or unreadable, and orEmpty turns that
        // into no folders.
        return packageDirs.flatMap { dir -> File(root, dir).listFiles()?.filter { it.isDirectory }.orEmpty() }
    }
}
