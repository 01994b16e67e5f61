/*
 * Builds the rows of a junk list from the paths a scan found, measures them and reports on storage
 * access. toJunkDetails drops paths that no longer exist, measures each one with sizeOf and
 * classifies files by extension through FileType, and totalSizeOf then adds up the rows. Every
 * call reads the file system, and folders are walked file by file, so large trees take time.
 */
package app.junk

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import apk.ApkExtraInfo
import app.AppContext
import java.io.File

/**
 * Turns the paths a scan found into [JunkDetail] rows and sums them up.
 */
object FileItemList {

    /**
     * Whether the app may read and delete files on shared storage: all-files access on Android 11
     * and later (asked of the shared storage's volume), the storage permission before.
     */
    fun hasPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())
        } else {
            // Only the write permission counts here, for reading as well as deleting; holding the
            // read permission alone gives false.
            AppContext.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
        }

    /**
     * One row per path that still exists, in the given order: a file's size is its length, a
     * folder's the length of every file under it.
     */
    fun toJunkDetails(paths: List<String>, category: CleanCategory): List<JunkDetail> =
        paths.mapNotNull { path ->
            val file = File(path)
            if (!file.exists()) return@mapNotNull null
            // A folder's row gets FileType.Unknown because kinds are told by extension, so a
            // folder named x.zip is not counted as an archive.
            JunkDetail(category, path, sizeOf(file), if (file.isFile) categoryOf(path) else FileType.Unknown)
        }

    /** Same as [toJunkDetails]. */
    fun scan(paths: List<String>, category: CleanCategory): List<JunkDetail> = toJunkDetails(paths, category)

    /**
     * Adds up totalSize over every row; an empty list gives 0.
     */
    fun totalSizeOf(list: List<JunkDetail>): Long = list.sumOf { it.totalSize }

    /** Same as [totalSizeOf]. */
    fun sumSize(list: List<JunkDetail>): Long = totalSizeOf(list)

    /** The APK details of [path] keyed by the path, or an empty map when it is not a readable APK. */
    fun loadApkInfo(path: String): MutableMap<String, ApkExtraInfo> {
        val info = ApkExtraInfo.load(path) ?: return mutableMapOf()
        return mutableMapOf(path to info)
    }

    /** The kind of the file at [path]. */
    fun categoryOf(path: String): FileType = FileType.of(path)

    /** The name of a file kind as the sort menu and events give it, e.g. "apk". */
    fun typeLabel(type: FileType): String = when (type) {
        // APKFile needs its own label because its name lowercases to "apkfile"; every other kind
        // uses its lowercased name, e.g. Image gives "image".
        FileType.APKFile -> "apk"
        else -> type.name.lowercase()
    }

    /** A file's length, or the total length of the files under a folder. */
    fun sizeOf(file: File): Long =
        if (file.isFile) file.length() else file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
