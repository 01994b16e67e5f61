/*
 * Keeps the time of the last boost in preferences and answers whether it is still within 30
 * minutes, and whether another app on the list has no FLAG_STOPPED. recordBoost writes the time
 * that isBoostFresh later compares against the current clock.
 */
package common

import android.content.pm.ApplicationInfo
import app.AppContext
import apps.AppItemRepository
import prefs.PreferenceHolder

/**
 * The boost of the running-app page: the user stopping the running apps. For a while after a
 * boost the page does not list the apps again but shows the boost as done.
 */
object BoostController : PreferenceHolder {

    /** How long a boost counts as fresh. */
    private const val FRESH_MS = 30 * 60 * 1000L

    override val preferenceName: String
        get() = "boost_controller"

    /**
     * A default of 0 makes isBoostFresh false until the first recordBoost.
     */
    private var lastBoost by longProperty("last_boost", 0L)

    /** When the last boost ended (epoch ms), 0 when never. */
    val lastBoostTime: Long
        get() = lastBoost

    /** Whether the last boost is fresh, so its result can be shown in place of a new one. */
    fun isBoostFresh(): Boolean = System.currentTimeMillis() - lastBoost < FRESH_MS

    /** Whether an app other than this one is running: launchable, not stopped and not a system app. */
    suspend fun hasRunningApps(): Boolean =
        AppItemRepository.loadAppList(internal = false, needCache = false) {
            (it.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_STOPPED) == 0
        }.any { it.packageName != AppContext.context.packageName }

    /** Records a boost that ended now. */
    fun recordBoost() {
        // Wall-clock time: if the clock is later set back before this value, the difference is
        // negative and the boost counts as fresh.
        lastBoost = System.currentTimeMillis()
    }
}
