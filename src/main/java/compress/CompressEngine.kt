/*
 * Re-encodes JPEG files one by one on the IO dispatcher. Each picture goes to a hidden temporary
 * file beside it, and the result is kept only when it is smaller. The caller gets the total bytes
 * saved and a progress report after every file.
 */
package compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Re-encodes JPEG pictures at a lower quality. */
object CompressEngine {

    /**
     * Compresses the JPEGs among [paths] at [level]. With [keep] the original stays and the smaller
     * picture is written beside it ("name_compressed.jpg"); otherwise it replaces the original. A
     * picture that would not get smaller, or is not a JPEG, is left as it is. [onProgress] gets
     * (pictures done, pictures in all, percent) after each one.
     *
     * @return the bytes saved: the originals' size less that of the compressed pictures.
     */
    suspend fun compress(
        paths: List<String>,
        level: CompressLevel,
        keep: Boolean,
        onProgress: (Int, Int, Int) -> Unit,
    ): Long = withContext(Dispatchers.IO) {
        var saved = 0L
        paths.forEachIndexed { index, path ->
            saved += compressOne(File(path), level, keep)
            // Percent uses integer division: with 3 paths the calls are (1,3,33), (2,3,66),
            // (3,3,100). An empty list makes no call, so there is no division by zero.
            onProgress(index + 1, paths.size, (index + 1) * 100 / paths.size)
        }
        saved
    }

    private fun compressOne(file: File, level: CompressLevel, keep: Boolean): Long {
        if (!file.isFile || file.extension.lowercase() !in setOf("jpg", "jpeg")) return 0L
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return 0L
        // The temp file sits in the picture's own folder, so the rename below stays on one
        // filesystem.
        val temp = File(file.parentFile, ".${file.name}.compressing")
        try {
            temp.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, level.quality, it) }
        } finally {
            // The bitmap is recycled even when writing fails.
            bitmap.recycle()
        }
        val before = file.length()
        val after = temp.length()
        // Example: a 2,000,000-byte original that encodes to 800,000 is replaced and saves
        // 1,200,000; an encode of 2,100,000 is deleted and counts 0.
        if (after <= 0 || after >= before) {
            temp.delete()
            return 0L
        }
        val target = if (keep) File(file.parentFile, file.nameWithoutExtension + "_compressed.jpg") else file
        // When the rename fails, the bytes are copied over the target instead and the temp file is
        // removed.
        if (!temp.renameTo(target)) {
            temp.copyTo(target, overwrite = true)
            temp.delete()
        }
        return before - after
    }
}
