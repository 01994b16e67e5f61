/*
 * Keeps, in the "home_hot" preferences, the last badge text tapped for each Home feature, keyed by
 * the feature's enum name. saveHot writes that text. hasHot and the two properties read it back,
 * so a badge shows again only when the remote text differs from the stored one.
 */
package hotstate

import app.AppContext
import com.ixvilin.ui.home.main.HomeFunction
import prefs.Prefs

/**
 * The badges of Home's features: a badge is used up once its feature is tapped while it shows.
 * [isCleanHot] and [isNotifyHot] tell whether the junk clean and notification cleaner badges are
 * used up; remote badge texts (app_ui func_subscript) show only while [hasHot] accepts them.
 */
class HotState {
    /**
     * True once any badge text has been saved for Clean, whatever that text was.
     */
    val isCleanHot: Boolean
        get() = saved(HomeFunction.Clean) != null

    val isNotifyHot: Boolean
        get() = saved(HomeFunction.NotificationCleaner) != null

    companion object {
        private const val PREFS = "home_hot"

        /** Records that the badge [text] of [type] was shown when it was tapped; no badge, nothing. */
        fun saveHot(type: HomeFunction, text: String) {
            if (text.isEmpty()) return
            prefs().edit().putString(type.name, text).apply()
        }

        /** Whether the badge [text] of [type] is still to show: it was not the one tapped last. */
        fun hasHot(type: HomeFunction, text: String): Boolean = text.isNotEmpty() && saved(type) != text

        /**
         * Null until saveHot has stored a text for this feature.
         */
        private fun saved(type: HomeFunction): String? = prefs().getString(type.name, null)

        private fun prefs() = Prefs.get(AppContext.context, PREFS)
    }
}
