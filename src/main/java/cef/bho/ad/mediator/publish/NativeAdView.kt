/*
 * Passes an ad's click and close notices on to whatever callbacks the owner set; with no callback
 * set, a notice does nothing beyond hiding the view on close.
 */
package cef.bho.ad.mediator.publish

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The container a native ad renders into: it holds the ad layout, and the ad tells it when the
 * user clicked or closed the ad. Closing hides the view.
 */
class NativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** Runs when the user clicks the ad. */
    var onAdClicked: (() -> Unit)? = null

    /** Runs when the user closes the ad. */
    var onAdClosed: (() -> Unit)? = null

    fun notifyClicked() {
        onAdClicked?.invoke()
    }

    /**
     * Same as notifyClicked, under the other name.
     */
    fun notifyAdClicked() = notifyClicked()

    fun close() {
        // Hidden before the callback runs, so the owner's handler already sees the view gone.
        visibility = View.GONE
        onAdClosed?.invoke()
    }

    fun notifyAdClosed() = close()
}
