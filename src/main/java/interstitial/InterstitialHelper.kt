/*
 * Shows a placement's full-screen ad, optionally after a one-second ad-break layout laid over the
 * activity's content view. The shared main-thread handler, pendingShow and a weak reference to the
 * overlay hold at most one pending show. A new show or a hide cancels the one before it. The
 * string helpers all read through AppContext.
 */
package interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.AppContext
import cef.bhl.ad.publish.AdManager
import java.lang.ref.WeakReference

/**
 * Shows the interstitial of a placement over an activity. When the app set an ad-break layout,
 * that layout covers the page for [AD_BREAK_MS] first; [hide] (e.g. on back) removes it and
 * cancels the ad. Also looks up strings for the screens that show text around these ads.
 */
object InterstitialHelper {

    private const val AD_BREAK_MS = 1000L

    private val handler = Handler(Looper.getMainLooper())
    private var pendingShow: Runnable? = null
    private var adBreakView: WeakReference<View>? = null

    /** Shows the loaded ad of [placementId]; false when none is ready. */
    fun show(activity: Activity, placementId: String): Boolean {
        if (!AdManager.isFullAdReady(placementId)) return false
        // Any earlier ad break is cleared first, so overlays and delayed shows never stack.
        hide(activity)
        val layoutId = AdManager.adBreakLayoutId
        if (layoutId == 0) {
            return AdManager.showFullScreenAd(placementId, activity) {}.isSuccess
        }
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return false
        val overlay = LayoutInflater.from(activity).inflate(layoutId, content, false)
        // The overlay is clickable so that taps during the break do not reach the page below.
        overlay.isClickable = true
        content.addView(overlay)
        adBreakView = WeakReference(overlay)
        val show = Runnable {
            pendingShow = null
            removeAdBreak()
            // The ad is skipped when the activity finished during the break.
            if (!activity.isFinishing) AdManager.showFullScreenAd(placementId, activity) {}
        }
        pendingShow = show
        handler.postDelayed(show, AD_BREAK_MS)
        // True here means the break has started, not that the ad was already shown.
        return true
    }

    /** Cancels an ad still in its ad break and removes the ad-break layout. */
    fun hide(activity: Activity) {
        pendingShow?.let { handler.removeCallbacks(it) }
        pendingShow = null
        removeAdBreak()
    }

    private fun removeAdBreak() {
        val view = adBreakView?.get()
        (view?.parent as? ViewGroup)?.removeView(view)
        adBreakView = null
    }

    fun getString(@StringRes id: Int, vararg args: Any): String =
        AppContext.context.getString(id, *args)

    fun getText(@StringRes id: Int): String = getString(id)

    fun text(@StringRes id: Int): String = getString(id)
}
