/*
 * Bridges a preloaded native ad into Compose through AndroidView. The factory builds a frame and
 * inflates the layout, making sure an ad container is its root. It then hooks the container's
 * close callback and has the ad render into it. The update block reapplies the style and the close
 * view's visibility.
 */
package nativead

import adstyle.AdStyle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.ixvilin.R
import cef.bho.ad.mediator.publish.NativeAdView as AdContainer

/**
 * A loaded native ad on a Compose screen. The ad layout [layoutRes] (a mediator NativeAdView
 * holding the ad_native view with the ad_* asset views; another root is wrapped in one) is
 * inflated once per ad and layout, and [ad] renders itself into it through its network's
 * renderer. [style] recolours the layout for the surface it sits on. [isRewardEnabled] offers the
 * layout's ad_close view; closing the ad hides it and runs [onCloseClick].
 */
@Composable
fun NativeAdView(
    ad: PreloadedAd,
    @LayoutRes layoutRes: Int,
    style: AdStyle? = null,
    isRewardEnabled: Boolean = true,
    onCloseClick: () -> Unit,
) {
    // Keeps the newest callback, so the close hook set once in the factory never calls a stale
    // lambda.
    val onClose by rememberUpdatedState(onCloseClick)
    // A new ad or layout drops the old view and runs the factory again. The same pair keeps the
    // already rendered view.
    key(ad, layoutRes) {
        // The factory runs once per key. The update block runs after it and again on
        // recompositions, so the style and the close view can change without rendering the ad
        // again. A null style leaves the layout's own colours.
        AndroidView(
            modifier = Modifier.fillMaxWidth(),
            factory = { context ->
                // The frame is the container's parent, where the AppLovin renderer looks for ad_close.
                val frame = FrameLayout(context)
                val layout = LayoutInflater.from(context).inflate(layoutRes, frame, false)
                val container = layout as? AdContainer ?: AdContainer(context).apply { addView(layout) }
                container.onAdClosed = { onClose() }
                frame.addView(container)
                ad.render(context, container)
                frame
            },
            update = { frame ->
                style?.applyTo(frame)
                frame.findViewById<View>(R.id.ad_close)?.visibility =
                    if (isRewardEnabled) View.VISIBLE else View.GONE
            },
        )
    }
}
