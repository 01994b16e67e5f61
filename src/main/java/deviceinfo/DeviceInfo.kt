/*
 * Reads the device details once, at construction, into fixed values.
 */
package deviceinfo

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import java.io.File

/** The phone itself: model, brand, screen size in pixels and processor. */
class DeviceInfo(context: Context) {

    /**
     * Blank values become null.
     */
    val model: String? = Build.MODEL?.takeIf { it.isNotBlank() }

    val brand: String? = Build.BRAND?.takeIf { it.isNotBlank() }

    /**
     * Declared before screenWidth and screenHeight, because properties are set in declaration
     * order and those two read this one. Without a DisplayManager or display, the resources'
     * metrics are copied instead.
     */
    private val metrics = DisplayMetrics().also { metrics ->
        val display = (context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager)
            ?.getDisplay(Display.DEFAULT_DISPLAY)
        @Suppress("DEPRECATION")
        if (display != null) display.getRealMetrics(metrics) else metrics.setTo(context.resources.displayMetrics)
    }

    /** Full screen width in pixels, system bars included. */
    val screenWidth: Int = metrics.widthPixels

    /** Full screen height in pixels, system bars included. */
    val screenHeight: Int = metrics.heightPixels

    /**
     * The processor's name: the SoC model (Android 12+), else the "Hardware" line of
     * /proc/cpuinfo, else the board's hardware name; null when none is known.
     */
    val cpuInfo: String? = socModel() ?: cpuInfoHardware() ?: Build.HARDWARE?.takeIf { it.isNotBlank() }

    /**
     * Build.SOC_MODEL exists only from Android 12, hence the version check.
     */
    private fun socModel(): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Build.UNKNOWN marks a missing value, so it falls through like a blank one.
            Build.SOC_MODEL.takeIf { it.isNotBlank() && it != Build.UNKNOWN }
        } else null

    private fun cpuInfoHardware(): String? = runCatching {
        // A line "Hardware : X" gives "X". A missing file, line or value gives null, and read
        // errors are caught.
        File("/proc/cpuinfo").readLines()
            .firstOrNull { it.startsWith("Hardware") }
            ?.substringAfter(":")?.trim()?.takeIf { it.isNotEmpty() }
    }.getOrNull()
}
