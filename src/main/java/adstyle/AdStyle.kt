/*
 * Holds optional colours that applyTo pushes onto three views found by id under a root. Each
 * colour and each view lookup is skipped on its own when absent.
 */
package adstyle

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import com.ixvilin.R

/**
 * Colours a native ad layout takes on the surface it sits on: the background of its ad_native
 * view and the colours of its headline and body texts. A null colour keeps the layout's own.
 */
data class AdStyle(
    @ColorInt val background: Int? = null,
    @ColorInt val headlineColor: Int? = null,
    @ColorInt val bodyColor: Int? = null,
) {
    /** Applies the colours to the ad views found under [root]. */
    fun applyTo(root: View) {
        // Both the colour and the view are optional, so a layout without ad_native is left as it
        // is instead of failing.
        background?.let { root.findViewById<View>(R.id.ad_native)?.setBackgroundColor(it) }
        headlineColor?.let { root.findViewById<TextView>(R.id.ad_headline)?.setTextColor(it) }
        bodyColor?.let { root.findViewById<TextView>(R.id.ad_body)?.setTextColor(it) }
    }
}
