package permissioncheck

import cef.bhl.ad.publish.AdManager
import permission.PlacementAd

/** Whether the placement's ad is cached and can show now. */
fun PlacementAd.isReady(): Boolean = AdManager.isFullAdReady(placementId)
