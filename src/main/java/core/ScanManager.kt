/*
 * Walks shared storage for files of the given type and passes all their paths to the media scanner
 * in one call, so the system's media index includes them.
 */
package core

import android.media.MediaScannerConnection
import android.os.Environment
import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** What [ScanManager] has the media scanner index. */
enum class ScanType(val extensions: Set<String>) {
    Image(setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif")),
}

/** Brings the system's media index up to date before a page reads it. */
object ScanManager {

    /** Hands every file of [type] on shared storage to the media scanner. */
    suspend fun startScan(type: ScanType) = withContext(Dispatchers.IO) {
        val root = Environment.getExternalStorageDirectory()
        val privateDirs = listOf(File(root, "Android/data"), File(root, "Android/obb"))
        // onEnter returning false keeps the walk out of Android/data, Android/obb and everything
        // below them. Extensions match case-insensitively, so IMG.JPG counts.
        val paths = root.walkTopDown()
            .onEnter { it !in privateDirs }
            .filter { it.isFile && it.extension.lowercase() in type.extensions }
            .map { it.path }
            .toList()
        if (paths.isNotEmpty()) {
            // scanFile is given no callback and returns at once, so startScan ends before indexing
            // finishes.
            MediaScannerConnection.scanFile(AppContext.context, paths.toTypedArray(), null, null)
        }
    }
}
