package permissioncheck

import cef.bhl.ad.publish.AdManager
import permission.AppPermissionItem

/** Whether the placement's ad is cached and can show now. */
fun AppPermissionItem.isGranted(): Boolean = AdManager.isFullAdReady(placementId)
