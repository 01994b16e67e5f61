/*
 * Finds junk on external storage for the cleaning pages. Most scans share walkFiles, a full
 * top-down walk that skips Android/data and Android/obb, and then filter its file list, so each
 * scan call walks the storage again. The empty-folder, ad-folder and package scans read folders
 * themselves. All disk work runs on the IO dispatcher, and a volatile stop flag and the
 * coroutine's job are checked during the walks, which end early instead of throwing. The category
 * scan turns any of these lists into JunkDetail rows and reports each path to a callback.
 */
package scanner

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Environment
import app.junk.CleanCategory
import app.junk.FileItemList
import app.junk.FileType
import app.junk.JunkDetail
import apps.InstalledAppScanner
import crypto.Md5Helper
import helper.BoostHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Scans external storage.
 */
class FileScanner {
    /**
     * Written from any thread and read inside the IO walks, hence volatile; reset clears it before
     * the next scan.
     */
    @Volatile
    private var stopped = false

    /** Makes the scanner ready for a new scan after an earlier one was stopped. */
    fun reset() {
        stopped = false
    }

    /** The package folders on external storage (Android/data and Android/obb), by folder name. */
    suspend fun scanPackages(): List<String> = withContext(Dispatchers.IO) {
        val root = Environment.getExternalStorageDirectory()
        // A package with folders under both data and obb is listed once; an unreadable folder
        // contributes nothing.
        listOf("Android/data", "Android/obb").flatMap { dir ->
            File(root, dir).listFiles()?.filter { it.isDirectory }?.map { it.name }.orEmpty()
        }.distinct()
    }

    /** Files holding nothing (length 0). */
    suspend fun scanEmptyFiles(): List<String> =
        walkFiles().filter { it.length() == 0L }.map { it.path }

    /** Logs, temporary and backup files, thumbnail caches and what LOST.DIR keeps. */
    suspend fun scanJunkPaths(): List<String> =
        walkFiles().filter { isJunkPath(it) }.map { it.path }

    /**
     * APK files as FileType.of classifies each path.
     */
    suspend fun scanApkFiles(): List<String> =
        walkFiles().filter { FileType.of(it.path) == FileType.APKFile }.map { it.path }

    /** Files of at least [minKb] KB, largest first. */
    suspend fun scanBigFiles(minKb: Long): List<String> =
        walkFiles().filter { it.length() >= minKb * 1024 }.sortedByDescending { it.length() }.map { it.path }

    /** The folders that ad SDKs leave at the top of the storage. */
    suspend fun scanAdSpam(): List<String> = withContext(Dispatchers.IO) {
        val root = Environment.getExternalStorageDirectory()
        AD_FOLDERS.map { File(root, it) }.filter { it.isDirectory }.map { it.path }
    }

    /**
     * Folders with no file anywhere below them, only the outermost of each such tree. The storage
     * root, Android and the standard folders (DCIM, Download...) are never reported themselves.
     */
    suspend fun scanEmptyFolders(): List<String> = withContext(Dispatchers.IO) {
        // The scope's job, checked in visit so a cancelled scan stops descending.
        val job = currentCoroutineContext()[Job]
        val root = Environment.getExternalStorageDirectory()
        val result = mutableListOf<String>()
        // Returns whether [dir] holds no file; adds its outermost empty subfolders otherwise.
        fun visit(dir: File, keep: Boolean): Boolean {
            // A stopped or cancelled walk reports its folder as holding files, so no half-read
            // subtree is taken for empty.
            if (stopped || job?.isActive == false) return false
            // An unreadable folder counts as holding files and is never reported.
            val children = dir.listFiles() ?: return false
            val emptyChildren = mutableListOf<File>()
            var empty = true
            for (child in children) {
                if (child.isDirectory) {
                    // Android holds the apps' own folders, which are not looked into.
                    if (dir == root && child.name == "Android") {
                        empty = false
                        continue
                    }
                    // Root children named as standard folders are visited with keep set, so their
                    // empty subfolders can be listed while the folder itself never is.
                    if (visit(child, dir == root && child.name in STANDARD_FOLDERS)) emptyChildren.add(child) else empty = false
                } else {
                    empty = false
                }
            }
            // An empty reportable folder returns true without listing its children, so only the
            // outermost counts: with root/Download/a/b and no files, b and a return true, and
            // Download, being kept, adds only a.
            if (empty && !keep) return true
            result.addAll(emptyChildren.map { it.path })
            return false
        }
        visit(root, true)
        // Sorted by path so the order does not depend on the order listFiles gave.
        result.sorted()
    }

    /**
     * Files with the same content, grouped by the MD5 of their bytes; only groups of two or more.
     * Each group lists the oldest file first.
     */
    suspend fun scanDuplicates(): MutableMap<String, List<String>> {
        // Only files sharing a nonzero length with another file can match, so only those are
        // hashed; lengths 10, 10 and 20 hash just the two 10-byte files.
        val bySize = walkFiles().filter { it.length() > 0 }.groupBy { it.length() }.values.filter { it.size > 1 }
        return withContext(Dispatchers.IO) {
            val result = linkedMapOf<String, List<String>>()
            bySize.forEach { sameSize ->
                sameSize.groupBy { Md5Helper.getFileMd5String(it) }.forEach { (hash, files) ->
                    if (hash != null && files.size > 1) {
                        // Files whose hash comes back null are left out; each group is ordered by
                        // lastModified, ties by path, so the category scan drops exactly the
                        // oldest.
                        result[hash] = files.sortedWith(compareBy<File> { it.lastModified() }.thenBy { it.path }).map { it.path }
                    }
                }
            }
            result
        }
    }

    /** The system junk ([scanEmptyFiles] and [scanJunkPaths] once each), each path told to [onPath]. */
    suspend fun scan(onPath: (String?) -> Unit): List<String> {
        // distinct keeps first occurrences, so a zero-length .log appears once, in the empty-file
        // part; the two scans walk the storage separately.
        val paths = (scanEmptyFiles() + scanJunkPaths()).distinct()
        paths.forEach(onPath)
        return paths
    }

    /** The junk of [category] as rows, each path told to [onPath] as it is added. */
    suspend fun scan(category: CleanCategory, onPath: (String) -> Unit): List<JunkDetail> {
        // File-list categories fall through to the row mapping below; the app-based ones return
        // their rows directly.
        val paths: List<String> = when (category) {
            CleanCategory.SystemJunk -> (scanEmptyFiles() + scanJunkPaths()).distinct()
            CleanCategory.ApkFileJunk -> scanApkFiles()
            CleanCategory.AdSpam -> scanAdSpam()
            CleanCategory.EmptyFolderJunk -> scanEmptyFolders()
            // Each group loses its first, oldest path, so one copy of every content stays out of
            // the cleanable rows.
            CleanCategory.DuplicateJunk -> scanDuplicates().values.flatMap { it.drop(1) }
            CleanCategory.AppCache -> return garbageRows(category, InstalledAppScanner.scanCache {}, onPath)
            CleanCategory.UninstallLeftOvers -> return garbageRows(category, InstalledAppScanner.scanLeftovers {}, onPath)
            // Recent apps become rows by package name; here onPath runs on the caller's context,
            // not on IO.
            CleanCategory.AppBoost -> return BoostHelper.recentApps().map { pkg ->
                onPath(pkg)
                JunkDetail(category, pkg)
            }
            // These categories give no rows here.
            CleanCategory.BigFile, CleanCategory.UnKnown -> emptyList()
        }
        // For the listed categories onPath is called on the IO dispatcher, one path at a time.
        return withContext(Dispatchers.IO) {
            paths.map { path ->
                onPath(path)
                // When FileItemList yields no row for the path, a row holding only category and
                // path is built.
                FileItemList.toJunkDetails(listOf(path), category).firstOrNull()
                    ?: JunkDetail(category, path)
            }
        }
    }

    /** Lists every file on the storage once, so that the walk has been done when the page asks. */
    suspend fun devScan(): List<String> = walkFiles().map { it.path }

    /**
     * A line about a picture (its pixel size), a video or a sound (its length, m:ss); null for
     * other files or when it cannot be read.
     */
    fun readMediaInfo(path: String): String? {
        // Chooses by FileType.of; other types return null without opening the file.
        return when (FileType.of(path)) {
            FileType.Image -> {
                // inJustDecodeBounds reads only the header, so no pixels are decoded; the size
                // lands in outWidth and outHeight.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(path, options)
                // A failed decode leaves a size of zero or less, which gives null.
                if (options.outWidth > 0 && options.outHeight > 0) "${options.outWidth}x${options.outHeight}" else null
            }
            FileType.Video, FileType.Audio -> {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(path)
                    val ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                    // Whole minutes, then the seconds left over: 125000 ms gives 2:05 and 3725000
                    // ms gives 62:05.
                    ms?.let { "%d:%02d".format(it / 60000, it / 1000 % 60) }
                } catch (e: Exception) {
                    null
                } finally {
                    // Release errors are swallowed so they cannot replace the result or the null
                    // from the catch.
                    try {
                        retriever.release()
                    } catch (e: Exception) {
                    }
                }
            }
            else -> null
        }
    }

    private suspend fun garbageRows(
        category: CleanCategory,
        items: Set<cef.bhl.AppGarbageItem>,
        onPath: (String) -> Unit,
    ): List<JunkDetail> = withContext(Dispatchers.IO) {
        // One row per path of each item, sized by FileItemList and labelled with the item's name;
        // onPath runs on IO.
        items.flatMap { item ->
            item.paths.map { path ->
                onPath(path)
                JunkDetail(category, path, FileItemList.sizeOf(File(path)), FileType.Unknown, item.name)
            }
        }
    }

    /** Every file on the storage outside the app-private Android/data and Android/obb. */
    private suspend fun walkFiles(): List<File> = withContext(Dispatchers.IO) {
        val job = currentCoroutineContext()[Job]
        val root = Environment.getExternalStorageDirectory()
        val privateDirs = listOf(File(root, "Android/data"), File(root, "Android/obb"))
        // onEnter also guards the root itself; returning false prunes a folder, so stopping or
        // cancelling ends the walk with the files found so far.
        root.walkTopDown()
            .onEnter { dir -> !stopped && job?.isActive != false && dir !in privateDirs }
            .filter { it.isFile }
            .toList()
    }

    private fun isJunkPath(file: File): Boolean {
        val name = file.name.lowercase()
        // The name is lowercased first: "Crash.LOG" matches by extension "log", and a name without
        // a dot gives an empty extension that matches nothing.
        if (name in JUNK_NAMES || name.substringAfterLast('.', "") in JUNK_EXTENSIONS) return true
        var parent = file.parentFile
        val root = Environment.getExternalStorageDirectory()
        // Checks every ancestor below the storage root, so a file anywhere under a Cache or logs
        // folder counts; the root's own name is not checked.
        while (parent != null && parent != root) {
            if (parent.name.lowercase() in JUNK_FOLDERS) return true
            parent = parent.parentFile
        }
        return false
    }

    private companion object {
        /**
         * All lowercase, since isJunkPath lowercases names before looking them up.
         */
        val JUNK_EXTENSIONS = setOf("log", "tmp", "temp", "bak", "old", "dmp", "trace", "crash")
        val JUNK_NAMES = setOf("thumbs.db", ".ds_store")
        val JUNK_FOLDERS = setOf(".thumbnails", "lost.dir", "log", "logs", "cache", ".cache", "tmp", "temp", ".tmp")
        /**
         * Joined to the storage root as written, some with a subfolder part; only existing folders
         * are reported.
         */
        val AD_FOLDERS = listOf(
            ".adcache", "adcache", "ads", ".ads", "admob", ".mob", "umeng", ".um", ".UTSystemConfig",
            ".DataStorage", "baidu/tempdata", "Tencent/ams", ".tbs", "adnet", "mintegral", ".mtg",
            "applovin", ".gdt", "GDTDOWNLOAD", "ByteDownload", ".pangle", "ksadsdk", "TTCache",
        )
        /**
         * Compared with the root's child names exactly, case included.
         */
        val STANDARD_FOLDERS = setOf(
            "DCIM", "Download", "Pictures", "Music", "Movies", "Documents", "Alarms", "Notifications",
            "Podcasts", "Ringtones", "Audiobooks", "Recordings",
        )
    }
}
