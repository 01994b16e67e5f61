package scanner

import android.os.Environment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Scans external storage.
 */
class FileScanner {
    @Volatile
    private var stopped = false

    /** Makes the scanner ready for a new scan after an earlier one was stopped. */
    fun reset() {
        stopped = false
    }

    /** The package folders on external storage (Android/data and Android/obb), by folder name. */
    suspend fun scanPackages(): List<String> = withContext(Dispatchers.IO) {
        val root = Environment.getExternalStorageDirectory()
        listOf("Android/data", "Android/obb").flatMap { dir ->
            File(root, dir).listFiles()?.filter { it.isDirectory }?.map { it.name }.orEmpty()
        }.distinct()
    }
}
