/*
 * A small builder: setLightStatusBar records the choice and returns the same helper, and nothing
 * reaches the window until apply is called.
 */
package statusbar

import android.app.Activity
import androidx.core.view.WindowCompat

/**
 * Sets the status bar's icon style of an activity: `StatusBarHelper.of(activity).setLightStatusBar(true).apply()`.
 */
class StatusBarHelper private constructor(private val activity: Activity) {
    /**
     * Defaults to false, so apply without a setter call asks for light icons for a dark bar.
     */
    private var light = false

    /** Light status bar: dark icons, for light page tops. */
    fun setLightStatusBar(light: Boolean): StatusBarHelper {
        this.light = light
        return this
    }

    fun apply() {
        val window = activity.window
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }

    companion object {
        fun of(activity: Activity) = StatusBarHelper(activity)
    }
}
