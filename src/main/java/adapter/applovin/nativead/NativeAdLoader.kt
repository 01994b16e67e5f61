/*
 * Starts an AppLovin MAX native ad load and turns its callbacks into AdLoadListener events. load
 * rejects the request with code 3 when the ad unit id is missing, the SDK is not initialized or
 * there is no network. Otherwise it creates a MaxNativeAdLoader with a LoadListener. That listener
 * wraps a loaded ad in AppLovinNativeAd, tracks and reports it, forwards clicks, and destroys the
 * loader on failure.
 */
package adapter.applovin.nativead

import loader.AdAdapter
import loader.AdAdapter.AdLoadListener
import loader.AdLoadRequest
import util.AdEventTracker
import util.NetworkUtils

import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk

/**
 * native ad loader
 */
class NativeAdLoader : AdAdapter {

    override fun load(context: Context, adRequestInfo: AdLoadRequest, listener: AdLoadListener?) {
        val adUnit = adRequestInfo.adUnitId
        if (adUnit.isNullOrEmpty()) {
            listener?.onError(3, "no ad filled")
            return
        }

        val sdk = AppLovinSdk.getInstance(context)
        if (!sdk.isInitialized) {
            listener?.onError(3, "sdk not initialized")
            return
        }

        if (NetworkUtils.getNetworkType(context) == "no_net") {
            listener?.onError(3, "not net work")
            return
        }

        val loader = MaxNativeAdLoader(adUnit, context)
        // The listener is attached before loadAd so the load result reaches it.
        loader.setNativeAdListener(LoadListener(listener, loader, adRequestInfo))
        loader.loadAd()
    }

    class LoadListener(private val listener: AdLoadListener?, private val loader: MaxNativeAdLoader, private val adRequestInfo: AdLoadRequest) : MaxNativeAdListener() {
        /**
         * Set when an ad loads; a click arriving before that calls onClicked with null.
         */
        var wrappedAd: AppLovinNativeAd? = null

        override fun onNativeAdLoaded(adView: MaxNativeAdView?, adOriginalData: MaxAd?) {
            if (adOriginalData == null) {
                listener?.onError(3, "no ad filled")
                return
            }
            wrappedAd = AppLovinNativeAd(loader, adOriginalData, listener, adRequestInfo)
            // The response is tracked at load time, before the listener receives the ad.
            AdEventTracker.AppLovinResponseTracker.track(wrappedAd!!, adOriginalData)
            listener?.onLoaded(listOf(wrappedAd!!))
        }

        override fun onNativeAdClicked(ad: MaxAd?) {
            wrappedAd?.performClick()
            listener?.onClicked(wrappedAd)
        }

        override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
            // Uses the MAX error's code and message, falling back to 3 and "no ad filled" when
            // either is missing; the loader is then destroyed since no wrapper holds it.
            listener?.onError(error?.code ?: 3, error?.message ?: "no ad filled")
            loader.destroy()
        }
    }
}
