package adcache

import cef.bhl.ad.publish.AdManager

/** The native ads AdManager holds. */
object NativeAdCache {
    /** [placementId] when a native ad of it is cached, null when none is. */
    fun get(placementId: String): String? = placementId.takeIf { AdManager.hasNativeAd(it) }
}
