package util

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.nativead.NativeAdOptions

/** Maps the mediation formats to AdMob's sizes and options. */
object AdSizeUtil {

    /** The format of an interstitial placement served by a native ad shown full screen. */
    const val NATIVE_INTERSTITIAL = "native_interstitial"

    /** banner_mrec is the 300x250 rectangle, banner_large 320x100; any other banner is 320x50. */
    @JvmStatic
    fun toAdSize(format: String?): AdSize = when (format) {
        "banner_mrec" -> AdSize.MEDIUM_RECTANGLE
        "banner_large" -> AdSize.LARGE_BANNER
        else -> AdSize.BANNER
    }

    /** Whether [format] is an interstitial served by a native ad shown full screen. */
    @JvmStatic
    fun isInterstitial(format: String?): Boolean = format == NATIVE_INTERSTITIAL

    /** AdChoices corner 0-3 (top left, top right, bottom right, bottom left); top right otherwise. */
    @JvmStatic
    fun toAdChoicesPlacement(position: Int): Int =
        if (position in NativeAdOptions.ADCHOICES_TOP_LEFT..NativeAdOptions.ADCHOICES_BOTTOM_LEFT) position
        else NativeAdOptions.ADCHOICES_TOP_RIGHT
}
