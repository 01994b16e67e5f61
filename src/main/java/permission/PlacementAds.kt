/*
 * A thin layer over AdManager for full-screen placement ads. getItem creates a new PlacementAd
 * handle on every call. show reports whether AdManager's result was a success.
 */
package permission

import android.app.Activity
import cef.bhl.ad.publish.AdManager

/** The full-screen ad of one placement, as the app-back screen asks about it. */
class PlacementAd(val placementId: String)

/** Lets the app-back screen check for and show the ad of a placement. */
object PlacementAds {

    fun getItem(placementId: String): PlacementAd = PlacementAd(placementId)

    /**
     * Shows the cached ad of [placementId] over [activity]; [onClose] runs when the user closes
     * it. False when no ad could be shown.
     *
     * @param from where the ad is shown from
     */
    fun show(placementId: String, from: String, activity: Activity, onClose: () -> Unit): Boolean =
        AdManager.showFullScreenAd(placementId, activity, onClose).isSuccess
}
