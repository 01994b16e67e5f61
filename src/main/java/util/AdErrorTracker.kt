/*
 * Sends one ad_show_fail event per failure; a null error still sends it, with null code and
 * message.
 */
package util

import analytics.EventTracker
import com.google.android.gms.ads.AdError

/** Tracks ads that failed to show (`ad_show_fail`: format, code, msg). */
object AdErrorTracker {
    object AdErrorReporter {
        @JvmStatic
        fun reportError(format: String?, error: AdError?) {
            EventTracker.track("ad_show_fail", "format" to format, "code" to error?.code, "msg" to error?.message)
        }
    }
}
