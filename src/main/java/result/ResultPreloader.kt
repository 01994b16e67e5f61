/*
 * Starts the report native ad loading before the result page opens; the check skips the load while
 * an ad is already held.
 */
package result

import adplacement.NativePlacement
import cef.bhl.ad.publish.AdManager

/** Gets the result page ready before it opens: its native ad starts loading. */
object ResultPreloader {
    fun preload() {
        if (!AdManager.hasNativeAd(NativePlacement.ReportNative.id)) {
            AdManager.loadNative(NativePlacement.ReportNative.id)
        }
    }
}
