/*
 * Drives the home header's junk warning: junkSize scans five categories and stores the byte total
 * and the scan time in the home_warning preferences, and message later turns them into text. The
 * warning shows only while the stored size is above 50 MB and the scan is not older than the last
 * clean, so a clean hides it without a new scan.
 */
package warning

import app.AppContext
import app.junk.CleanCategory
import app.junk.FileSize
import com.ixvilin.util.FileSizeFormatter
import notification.prefs.LocalNotifyPrefs
import permission.PermissionChecker
import prefs.Prefs
import scanner.FileScanner

/**
 * The junk warning of Home's header: the junk a system scan finds (the categories of scan/System
 * that hold files), and the warning it gives until the junk is cleaned.
 */
object WarningState {
    private const val PREFS = "home_warning"

    /** The categories of the system junk scan whose files take space. */
    private val categories = listOf(
        CleanCategory.SystemJunk,
        CleanCategory.ApkFileJunk,
        CleanCategory.AppCache,
        CleanCategory.AdSpam,
        CleanCategory.UninstallLeftOvers,
    )

    /** Whether the app may read the files on storage. */
    fun isGranted(): Boolean = PermissionChecker.hasPermission()

    /**
     * The size the last [junkSize] found, formatted, while it is over 50 MB and nothing was cleaned
     * since; null otherwise.
     */
    fun message(): String? {
        val prefs = Prefs.get(AppContext.context, PREFS)
        val size = prefs.getLong("size", 0L)
        val time = prefs.getLong("time", 0L)
        // A scan of 80 MB at time T warns until a clean is recorded after T; a clean at exactly T
        // still leaves the warning.
        if (size <= FileSize.X50MB.bytes || time < LocalNotifyPrefs.lastCleanTime) return null
        return FileSizeFormatter.format(size)
    }

    /** Scans the storage for system junk and returns its size in bytes; [message] tells it later. */
    suspend fun junkSize(): Long {
        // A fresh scanner, so its stop flag starts clear.
        val scanner = FileScanner()
        // Each category gets its own scan; distinctBy keeps the first row per path, so an APK
        // inside a cache folder, found by both SystemJunk and ApkFileJunk, is counted once.
        val size = categories.flatMap { scanner.scan(it) {} }
            .distinctBy { it.path }
            .sumOf { it.totalSize }
        Prefs.get(AppContext.context, PREFS).edit()
            .putLong("size", size)
            .putLong("time", System.currentTimeMillis())
            .apply()
        return size
    }
}
