/*
 * Wraps one loaded AppLovin MAX native ad as a PreloadedAd and draws it into a host NativeAdView.
 * NativeAdLoader's listener creates it with the MaxNativeAdLoader that produced the ad. render
 * then clears views left from earlier renders, binds the layout's ad_native subtree through
 * NativeViewBinderBuilder, lets that loader fill it and adds the result to the container. destroy
 * recycles the view and destroys that same loader, and clicks arrive through the load listener via
 * performClick.
 */
package adapter.applovin.nativead

import loader.AdAdapter.AdLoadListener
import loader.AdLoadRequest
import ad.api.AdData
import ad.api.AdUnit
import nativead.PreloadedAd

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cef.bho.ad.applovin_max.adapter.R
import cef.bho.ad.mediator.publish.NativeAdView

import com.applovin.impl.mediation.a.d
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView

import java.util.UUID

class AppLovinNativeAd(private val adLoader: MaxNativeAdLoader, private var originalAdData: MaxAd, private val adListener: AdLoadListener?, private val adRequestInfo: AdLoadRequest) : PreloadedAd {
    private var adView: NativeAdView? = null
    private var nativeAdView: MaxNativeAdView? = null
    /**
     * Makes onRendered fire only on the first render of this instance, even if render runs again
     * for the same ad.
     */
    private var firstRender = true

    /**
     * Generated once per wrapper, so each wrapper has its own id even when two wrap the same ad.
     */
    private val uniqueId = UUID.randomUUID().toString()

    /** uniqueId */
    override fun getUniqueId(): String = uniqueId

    /** placement */
    override fun getPlacementId(): String = ""

    /** origin ad data */
    override fun getAdObject(): MaxAd = originalAdData

    /** sdk name */
    override fun getNetworkName(): String = "applovin"

    /** network package name */
    override fun getSdkPackage(): String = "com.applovin.sdk"

    /** ad format */
    override fun getFormat(): String = "native"

    /** AdData */
    override fun getAdConfig(): AdData? = adRequestInfo.adData

    override fun getCreativeId(): String = ""

    private val extras = AdUnit()

    /**
     * Copies the request's extras into the AdUnit only while its params are empty, so later calls
     * return the same map without copying again; with no extras the AdUnit stays empty.
     */
    override fun getExtras(): AdUnit {
        val adInfo = getAdConfig()
        if (adInfo?.extras != null && extras.params.isEmpty()) {
            extras.params.putAll(adInfo.extras ?: emptyMap())
        }
        return extras
    }

    /**
     * render ad to view
     */
    override fun render(context: Context?, container: NativeAdView?) {
        context ?: return
        container ?: return

        adView = container
        // The ad_native subtree is found before the container is cleared; if the layout has none,
        // render stops with the container stored but nothing drawn.
        val adRoot = container.findViewById<View>(R.id.ad_native) ?: return
        // A view can have only one parent, so the root is detached from wherever it sits before it
        // goes into MaxNativeAdView, and old ad choices content is cleared.
        container.removeAllViews()
        (adRoot.parent as? ViewGroup)?.removeAllViews()
        adRoot.findViewById<ViewGroup>(R.id.ad_choices_container)?.removeAllViews()

        val attached = originalAdData as? d
        val nativeAd = attached?.nativeAd
        // Media and options views kept from an earlier render are detached from their old parents
        // so they can be attached again.
        if (nativeAd != null) {
            (nativeAd.mediaView?.parent as? ViewGroup)?.removeAllViews()
            (nativeAd.optionsView?.parent as? ViewGroup)?.removeAllViews()
        }

        // The media and options ids serve as both containers and content groups; the subclass
        // setters come first because the inherited setters return the base builder.
        val builder = NativeViewBinderBuilder(adRoot).setIconContainerId(R.id.ad_icon_container).setMediaContainerId(R.id.ad_media).setOptionsContainerId(R.id.ad_choices_container).setTitleTextViewId(R.id.ad_headline).setBodyTextViewId(R.id.ad_body).setIconImageViewId(R.id.ad_app_icon).setMediaContentViewGroupId(R.id.ad_media).setOptionsContentViewGroupId(R.id.ad_choices_container).setCallToActionButtonId(R.id.ad_call_to_action).build()
        nativeAdView = MaxNativeAdView(builder, container.context)
        adLoader.render(nativeAdView, originalAdData)

        //Add native ad view to your view hierarchy
        container.addView(nativeAdView)
        if (firstRender) {
            firstRender = false
            adListener?.onRendered(this)
        }

        // resize the ad choices icon once it has been laid out
        nativeAdView?.optionsContentViewGroup?.getChildAt(0)?.post(IconSizeAdjuster(nativeAdView?.optionsContentViewGroup!!.getChildAt(0), this, context))
        // The close button is looked up in the container's parent, not the container; tapping it
        // reports onClose with false and then closes the container.
        val p = container.parent as? ViewGroup
        p?.findViewById<View>(R.id.ad_close)?.setOnClickListener {
            adListener?.onClose(this, false)
            container.close()
        }
    }

    /**
     * The stored container is kept, so performClick can still notify it after destroy.
     */
    override fun destroy() {
        nativeAdView?.recycle()
        adLoader.destroy()
        nativeAdView = null
    }

    /**
     * Called by the load listener on a click; does nothing until render has stored a container.
     */
    fun performClick() {
        adView?.notifyClicked()
    }

    class IconSizeAdjuster(private val icon: View, private val ad: AppLovinNativeAd, private val context: Context) : Runnable {
        override fun run() {
            // Sizes by mediated network name: for meta or facebook the icon is 20dp high and twice
            // as wide, otherwise 18dp square.
            when (ad.originalAdData.networkName.lowercase()) {
                "meta", "facebook" -> {
                    val iconSize = ad.dpToPixels(context, 20f)
                    icon.layoutParams.width = (iconSize * 2)
                    icon.layoutParams.height = iconSize
                }

                else -> {
                    val iconSize = ad.dpToPixels(context, 18f)
                    icon.layoutParams.width = iconSize
                    icon.layoutParams.height = iconSize
                }
            }
            icon.requestLayout()
        }
    }

    /**
     * Rounds to the nearest pixel: 20dp at density 2.625 is 52.5, plus 0.5 gives 53.0, truncated
     * to 53.
     */
    fun dpToPixels(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
}
