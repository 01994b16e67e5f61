/*
 * Lists the device's pictures and groups the ones that look alike. loadMediaItems asks MediaStore
 * first and walks shared storage when that yields nothing, then keeps only paths naming existing
 * files. findSimilarGroups builds on that list: it drops byte-identical copies by MD5, computes a
 * 64-bit difference hash per picture, and groups pictures greedily by the number of differing
 * bits.
 */
package media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.provider.MediaStore
import app.AppContext
import crypto.Md5Helper
import java.io.File

/**
 * The pictures on the phone, read from MediaStore's image table. Where the media store lists no
 * picture at all (no media provider, or nothing indexed yet), the shared storage is walked for
 * image files instead.
 */
object MediaLibrary {

    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif")

    /** Two pictures whose difference hashes differ in at most this many of 64 bits look alike. */
    private const val SIMILAR_BITS = 10

    /** Every picture that still exists, newest first. */
    fun loadMediaItems(): List<MediaItem> = (queryMediaStore()?.takeIf { it.isNotEmpty() } ?: walkStorage())
        .filter { File(it.path ?: "").isFile }

    /** Same as [loadMediaItems]. */
    fun loadAll(): List<MediaItem> = loadMediaItems()

    /** Same as [loadMediaItems]. */
    fun getImages(): List<MediaItem> = loadMediaItems()

    /**
     * Groups of pictures that look alike but are not byte-for-byte copies (copies are the
     * duplicate scan's): each group holds two or more pictures whose difference hash is within
     * [SIMILAR_BITS] bits of the group's first one. Of identical files only one takes part.
     */
    fun findSimilarGroups(): List<SimilarGroup> {
        // The path is non-null here because loadMediaItems keeps only existing files. Of files
        // with equal MD5, only the first listed (the newest) stays. When no MD5 can be computed,
        // the path serves as the key, so that file stays. Pictures that cannot be decoded drop
        // out.
        val hashed = loadMediaItems()
            .distinctBy { Md5Helper.getFileMd5String(File(it.path!!)) ?: it.path }
            .mapNotNull { item -> differenceHash(item.path!!)?.let { item to it } }
        // Marks pictures already taken by an earlier group, so each picture belongs to at most one
        // group.
        val used = BooleanArray(hashed.size)
        val groups = mutableListOf<SimilarGroup>()
        for (i in hashed.indices) {
            if (used[i]) continue
            val members = mutableListOf(hashed[i].first)
            for (j in i + 1 until hashed.size) {
                // Distance is measured against the group's first picture only. For example, hashes
                // differing in bits 0 and 5 give an xor of 0b100001, whose bitCount is 2. Two
                // members can therefore be up to 20 bits apart from each other.
                if (!used[j] && java.lang.Long.bitCount(hashed[i].second xor hashed[j].second) <= SIMILAR_BITS) {
                    used[j] = true
                    members.add(hashed[j].first)
                }
            }
            if (members.size > 1) groups.add(SimilarGroup(members))
        }
        return groups
    }

    private fun queryMediaStore(): List<MediaItem>? {
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE)
        // A query that throws or returns no cursor yields null, which makes loadMediaItems walk
        // storage instead.
        val cursor = try {
            AppContext.context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC",
            )
        } catch (e: Exception) {
            null
        } ?: return null
        return cursor.use {
            val items = mutableListOf<MediaItem>()
            while (it.moveToNext()) {
                items.add(MediaItem().apply {
                    path = it.getString(0)
                    size = it.getLong(1)
                    type = "image"
                })
            }
            items
        }
    }

    private fun walkStorage(): List<MediaItem> {
        val root = Environment.getExternalStorageDirectory()
        val privateDirs = listOf(File(root, "Android/data"), File(root, "Android/obb"))
        return root.walkTopDown()
            .onEnter { it !in privateDirs }
            .filter { it.isFile && it.extension.lowercase() in IMAGE_EXTENSIONS }
            .sortedByDescending { it.lastModified() }
            .map { file ->
                MediaItem().apply {
                    path = file.path
                    size = file.length()
                    type = "image"
                }
            }
            .toList()
    }

    /** 64-bit difference hash: each bit tells whether a pixel of a 9x8 grey thumbnail is brighter than its right neighbour. */
    private fun differenceHash(path: String): Long? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        // The bounds-only decode allocates no pixels. A file that is not a decodable image gets no
        // positive size and yields no hash.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        // Doubles the sample size while the shorter side stays at least 64 pixels. For example,
        // 4000x3000 stops at sample 32, because 3000/64 is 46, and decodes to about 125x93.
        while (minOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 64) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val small = Bitmap.createScaledBitmap(bitmap, 9, 8, true)
        var hash = 0L
        for (y in 0 until 8) {
            for (x in 0 until 8) {
                hash = hash shl 1
                if (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y))) hash = hash or 1L
            }
        }
        // createScaledBitmap can return the source itself when no scaling is needed, so the source
        // is recycled only once.
        if (small !== bitmap) small.recycle()
        bitmap.recycle()
        return hash
    }

    /**
     * Weighted brightness from 0 to 255, using 299, 587 and 114 per thousand for red, green and
     * blue. For example, pure white gives 255.
     */
    private fun grey(color: Int): Int =
        ((color shr 16 and 0xff) * 299 + (color shr 8 and 0xff) * 587 + (color and 0xff) * 114) / 1000
}

/** Pictures that look alike ([MediaLibrary.findSimilarGroups]). */
class SimilarGroup(val items: List<MediaItem>?)
