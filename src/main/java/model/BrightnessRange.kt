/*
 * Gives the top of the screen brightness range and maps a percentage onto a range with integer
 * arithmetic.
 */
package model

import android.content.res.Resources

/** Values of the Settings.System.SCREEN_BRIGHTNESS setting. */
object BrightnessRange {

    private const val DEFAULT_MAX = 255

    /** The highest brightness the system's slider sets (255 unless the device says otherwise). */
    fun maxValue(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
        // Falls back to 255 when the framework has no such resource or it cannot be read.
        return if (id != 0) runCatching { res.getInteger(id) }.getOrDefault(DEFAULT_MAX) else DEFAULT_MAX
    }

    /** [percent] of the way from [min] to [max], e.g. 20% of 0..255 is 51. */
    fun scale(percent: Int, min: Int, max: Int): Int = min + (max - min) * percent / 100
}
