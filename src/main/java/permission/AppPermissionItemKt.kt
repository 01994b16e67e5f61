package permission

import android.app.Activity
import cef.bhl.ad.publish.AdManager

/** The full-screen ad of one placement, as the app-back screen asks about it. */
class AppPermissionItem(val placementId: String)

/** Lets the app-back screen check for and show the ad of a placement. */
object AppPermissionItemKt {

    fun getItem(placementId: String): AppPermissionItem = AppPermissionItem(placementId)

    /**
     * Shows the cached ad of [placementId] over [activity]; [onClose] runs when the user closes
     * it. False when no ad could be shown.
     *
     * @param from where the ad is shown from
     */
    fun requestPermission(placementId: String, from: String, activity: Activity, onClose: () -> Unit): Boolean =
        AdManager.showFullScreenAd(placementId, activity, onClose).isSuccess
}
