/*
 * Keeps the time of the last boost and lists the apps used lately by asking the usage-stats
 * service. isRecentlyBoosted compares the stored time with a 30-minute window.
 */
package helper

import android.app.usage.UsageStatsManager
import android.content.Context
import app.AppContext
import cef.bhl.apps.AppUtil
import prefs.PreferenceHolder

/**
 * Boost: stopping the apps used lately so they free their memory. It needs usage access, which
 * tells which apps those are.
 */
object BoostHelper : PreferenceHolder {

    /** A boost counts as recent for this long; the boost row is left out meanwhile. */
    private const val RECENT_MS = 30 * 60 * 1000L

    /** How far back an app's last use makes it one to stop. */
    private const val USED_WITHIN_MS = 60 * 60 * 1000L

    override val preferenceName: String
        get() = "boost_prefs"

    /**
     * Starts at 0, so before any boost isRecentlyBoosted is false.
     */
    private var lastBoostTime by longProperty("last_boost_time", 0L)

    /** Whether the app may see which apps were used, so there is something to boost. */
    fun isBoostEnabled(): Boolean = AppUtil.hasRecentUsage()

    /**
     * Example: a boost ten minutes ago gives 600,000 ms, which is under 1,800,000, so the result
     * is true.
     */
    fun isRecentlyBoosted(): Boolean = System.currentTimeMillis() - lastBoostTime < RECENT_MS

    fun recordBoost() {
        lastBoostTime = System.currentTimeMillis()
    }

    /** The other apps used within the last hour that can be launched, by package name. */
    fun recentApps(): List<String> {
        val context = AppContext.context
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager ?: return emptyList()
        val now = System.currentTimeMillis()
        // Daily buckets can reach back past the hour and repeat a package, hence the time filter
        // and distinct. The app itself and apps with no launcher entry are dropped. Without usage
        // access the list is empty.
        return manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - USED_WITHIN_MS, now)
            .orEmpty()
            .filter { it.lastTimeUsed >= now - USED_WITHIN_MS && it.packageName != context.packageName }
            .map { it.packageName }
            .distinct()
            .filter { context.packageManager.getLaunchIntentForPackage(it) != null }
    }
}
