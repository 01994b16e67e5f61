/*
 * Remembers in preferences whether the rating prompt was shown.
 */
package clearresult

import app.AppContext
import prefs.Prefs

/** The "rate us" prompt of the result page is offered once. */
object RateDialog {

    private const val PREFS_NAME = "rate_dialog"
    private const val KEY_SHOWN = "shown"

    /**
     * The flag defaults to false, so this is true until markShown has run.
     */
    fun shouldShow(): Boolean = !Prefs.get(AppContext.context, PREFS_NAME).getBoolean(KEY_SHOWN, false)

    fun markShown() {
        Prefs.get(AppContext.context, PREFS_NAME).edit().putBoolean(KEY_SHOWN, true).apply()
    }
}
