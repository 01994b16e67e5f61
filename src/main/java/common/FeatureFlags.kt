/*
 * Decides whether Home offers a feature's card again: isEnabled subtracts the feature's last-use
 * time from now and compares the gap with hours in milliseconds. For hours 24 the gap must reach
 * 86,400,000 ms, so a clean 20 hours ago keeps the card back and one 25 hours ago offers it.
 */
package common

import notification.prefs.LocalNotifyPrefs
import java.util.concurrent.TimeUnit

/** The features whose last use Home looks at. */
enum class FeatureGroup { JunkClean, BigFile, SimilarImage, EmptyFolder, RunningApps }

/**
 * When a feature was last used, as the features record it, and whether Home offers its card
 * again. A feature that records no time counts as never used.
 */
object FeatureFlags {
    /** When [group] was last used (epoch ms), 0 when never or not recorded. */
    fun lastTime(group: FeatureGroup): Long = when (group) {
        FeatureGroup.JunkClean -> LocalNotifyPrefs.lastCleanTime
        FeatureGroup.RunningApps -> BoostController.lastBoostTime
        // These three record no time, so isEnabled measures from 0 and offers their cards for any
        // realistic hours.
        FeatureGroup.BigFile, FeatureGroup.SimilarImage, FeatureGroup.EmptyFolder -> 0L
    }

    /** Whether [group] was not used within the last [hours] hours. */
    fun isEnabled(hours: Int, group: FeatureGroup): Boolean =
        System.currentTimeMillis() - lastTime(group) >= TimeUnit.HOURS.toMillis(hours.toLong())
}
