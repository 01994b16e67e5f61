/*
 * Builds test pictures directly under CleanTesting.root with Android's Bitmap and Canvas. It makes
 * band images whose nine grey columns decide which pictures look alike, noisy images padded to a
 * chosen size, and band images given GPS tags through ExifInterface. All of them go through write,
 * which creates the parent folders and saves a JPEG at the given quality. The two matchers find
 * grid cells and unlabelled controls for Compose tests.
 */
package com.ixvilin.photos

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.exifinterface.media.ExifInterface
import com.ixvilin.clean.CleanTesting
import java.io.File
import java.io.RandomAccessFile
import kotlin.random.Random

/** Pictures made on the test's external storage. */
object PhotoTesting {

    /** Brightness of nine vertical bands, left to right: what the look-alike hash compares. */
    val EQUAL = intArrayOf(10, 200, 30, 220, 50, 180, 70, 160, 90)
    /**
     * Falls from 250 to 10 in even steps of 30, a smooth gradient.
     */
    val NEAR = intArrayOf(250, 220, 190, 160, 130, 100, 70, 40, 10)
    val SCREEN = NEAR.reversedArray()
    val OTHER = intArrayOf(200, 10, 220, 30, 180, 50, 160, 70, 90)

    /** A JPEG of nine grey bands; [dot] adds a small white spot (a near-equal picture). */
    fun bands(path: String, bands: IntArray, dot: Boolean = false): File {
        // Nine 20 px bands fill the 180 px width exactly, each spanning the full 160 px height;
        // band 8, for example, covers x 160 to 180.
        val bitmap = Bitmap.createBitmap(180, 160, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        bands.forEachIndexed { i, v ->
            paint.color = Color.rgb(v, v, v)
            canvas.drawRect(i * 20f, 0f, i * 20f + 20f, 160f, paint)
        }
        if (dot) {
            paint.color = Color.WHITE
            // The spot sits at the centre (90, 80), inside the fifth band, which spans x 80 to
            // 100.
            canvas.drawCircle(90f, 80f, 4f, paint)
        }
        return write(path, bitmap, if (dot) 85 else 90)
    }

    /** A noisy JPEG padded (after its end marker) to [size] bytes. */
    fun large(path: String, size: Long): File {
        // The fixed seed 7 gives the same noise, and so the same JPEG, on every run.
        val random = Random(7)
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        for (y in 0 until 400) for (x in 0 until 400) bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)))
        // setLength pads the file with zero bytes; a size below the encoded length would cut the
        // JPEG short instead.
        return write(path, bitmap, 100).apply { RandomAccessFile(this, "rw").use { it.setLength(size) } }
    }

    /** [bands] with GPS tags (Paris). */
    fun located(path: String, bands: IntArray): File = bands(path, bands).apply {
        ExifInterface(this).apply {
            setLatLong(48.8566, 2.3522)
            saveAttributes()
        }
    }

    /** The grid cell (a clickable box) whose check box reads [check]. */
    fun cell(check: String): SemanticsMatcher = hasClickAction() and hasAnyChild(hasContentDescription(check))

    /**
     * Matches nodes that have no content description key at all.
     */
    val noDescription: SemanticsMatcher = SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)

    private fun write(path: String, bitmap: Bitmap, quality: Int): File =
        File(CleanTesting.root, path).apply {
            parentFile!!.mkdirs()
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        }
}
