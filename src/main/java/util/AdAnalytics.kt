package util

import analytics.EventTracker

/** Tracks the full-screen AdMob ads (`ad_fullscreen`: act shown, display, click with its count). */
object AdAnalytics {

    /** A native ad shown as an interstitial was shown. */
    @JvmStatic
    fun trackShown() = EventTracker.track("ad_fullscreen", "act" to "shown")

    /** An interstitial was asked to show over an activity. */
    @JvmStatic
    fun trackDisplay() = EventTracker.track("ad_fullscreen", "act" to "display")

    /** A click; [count] is how many clicks this ad had so far. */
    @JvmStatic
    fun trackClick(count: Int) = EventTracker.track("ad_fullscreen", "act" to "click", "count" to count)
}
