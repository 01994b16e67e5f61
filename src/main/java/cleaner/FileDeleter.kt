/*
 * Deletes a list of paths on the IO dispatcher and turns each step into progress for the caller.
 * delete and clean share one loop and differ only in how they report: delete gives the share done
 * and bytes freed, while clean gives a CleaningState with what is left. Paths that are not on disk
 * but name an installed package are apps to stop instead.
 */
package cleaner

import android.app.ActivityManager
import android.content.Context
import android.media.MediaScannerConnection
import apk.ApkExtraInfo
import app.AppContext
import app.junk.CleanCategory
import app.junk.CleaningState
import app.junk.FileItemList
import app.junk.JunkDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import scanner.FileScanner
import java.io.File

/**
 * Deletes what the user picked on a junk page: files, folders with everything in them, and for
 * the boost row the apps to stop. Progress is told after each path, from 0 to 1, and always ends
 * at exactly 1 (also for an empty list), which is when the pages move on.
 */
object FileDeleter {

    /** Told the memory size of each boost row being cleaned. */
    var onAppBoost: ((Long) -> Unit)? = null

    /**
     * Deletes [paths]; [onProgress] gets the share done and the bytes removed so far. A path that
     * cannot be deleted frees nothing.
     */
    suspend fun delete(paths: List<String>, onProgress: (Float, Long) -> Unit) {
        run(paths, reportStart = false) { progress, cleaned, _ -> onProgress(progress, cleaned) }
    }

    /** [delete] for folders, as the empty-folder page calls it. */
    suspend fun deleteFolders(paths: List<String>, onProgress: (Float, Long) -> Unit) = delete(paths, onProgress)

    /**
     * The system clean: deletes [paths] and tells the state of the clean, first before anything
     * is deleted (progress 0, the whole size still to clean), then after each path.
     */
    suspend fun clean(paths: List<String>, onState: (CleaningState) -> Unit) {
        run(paths, reportStart = true) { progress, cleaned, total ->
            onState(CleaningState(progress, total - cleaned, CleanCategory.SystemJunk, total))
        }
    }

    private suspend fun run(
        paths: List<String>,
        reportStart: Boolean,
        report: (Float, Long, Long) -> Unit,
    ) = withContext(Dispatchers.IO) {
        // Measured before deleting, since a deleted file has no size left to read.
        val sizes = paths.map { FileItemList.sizeOf(File(it)) }
        val total = sizes.sum()
        var cleaned = 0L
        // For sizes [100, 300], clean first reports 0 with 400 left.
        if (reportStart) report(0f, 0L, total)
        val removedFiles = mutableListOf<String>()
        paths.forEachIndexed { index, path ->
            val file = File(path)
            if (file.exists()) {
                val wasFile = file.isFile
                if (file.deleteRecursively()) {
                    // deleteRecursively is false when any part stayed, and then that path adds
                    // nothing, even if some of it went.
                    cleaned += sizes[index]
                    // Checked before deleting, as a path that is gone is neither a file nor a
                    // folder.
                    if (wasFile) removedFiles.add(path)
                }
            } else if (ApkExtraInfo.isInstalled(path)) {
                stopApp(path)
            }
            // With [100, 300], the first deleted and the second not, the reports are (0.5, 100)
            // and (1.0, 100), leaving 300 for clean.
            report((index + 1f) / paths.size, cleaned, total)
        }
        // An empty list never enters the loop, so this is its only report reaching 1.
        if (paths.isEmpty()) report(1f, 0L, 0L)
        // The media index drops the deleted files.
        if (removedFiles.isNotEmpty()) {
            // Only files, not folders, are handed to the media scanner.
            MediaScannerConnection.scanFile(AppContext.context, removedFiles.toTypedArray(), null, null)
        }
    }

    private fun stopApp(packageName: String) {
        val manager = AppContext.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A SecurityException only skips this app; the clean goes on.
        try {
            manager.killBackgroundProcesses(packageName)
        } catch (e: SecurityException) {
        }
    }
}

/** The size of a file, or of everything under a folder. */
fun getTotalSize(file: File): Long = FileItemList.sizeOf(file)

fun sumFileSize(items: List<JunkDetail>): Long = FileItemList.totalSizeOf(items)

/** The APK details of this path keyed by the path; empty when it is not a readable APK. */
fun String.loadApkExtras(): Map<String, ApkExtraInfo> = FileItemList.loadApkInfo(this)

/** The media line ([FileScanner.readMediaInfo]) of this path keyed by the path, or null. */
fun String.loadExtras(): Map<String, String>? = FileScanner().readMediaInfo(this)?.let { mapOf(this to it) }
