/*
 * Starts AdMob and AppLovin and reports once both have finished. It then builds a small adapter
 * per network name. Each adapter chooses a loader by the request's format and sends error code 5
 * for a format it does not serve.
 */
package factory

import ad.source.AdSource
import admob.banner.BannerAdLoader
import admob.interstitial.InterstitialAdLoader
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ads.AdMobNativeProvider
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import loader.AdLoadRequest
import loader.AdAdapter
import util.AdSizeUtil
import java.lang.ref.WeakReference
import adapter.applovin.nativead.NativeAdLoader

/**
 * The adapter factory: starts the ad network SDKs ([initialize]) and hands out the adapter of a
 * network by name. An adapter picks the network's loader by the request's format.
 *
 * @param active whether the app runs against the test config host
 * @param activity the activity last resumed when the ads started, if any
 * @param extras network settings; "admob_npa" = "1" asks AdMob for non-personalized ads
 * @param onInitFinish runs on the main thread once every SDK has started
 */
class AdapterFactory(
    private val application: Application,
    active: Boolean,
    activity: WeakReference<Activity>?,
    private val extras: Map<String, String>,
    private val onInitFinish: () -> Unit,
) : AdSource {

    /**
     * Both SDK callbacks are posted here, so the countdown in initialize only changes on the main
     * thread.
     */
    private val main = Handler(Looper.getMainLooper())

    /** Starts AdMob and AppLovin; [onInitFinish] runs when both have answered. */
    fun initialize() {
        var waiting = 2
        val done = {
            main.post {
                // onInitFinish runs when the second callback arrives, in either order; if an SDK
                // never answers, it never runs.
                waiting--
                if (waiting == 0) onInitFinish()
            }
        }
        MobileAds.initialize(application) { done() }
        AppLovinSdk.getInstance(application).initializeSdk { done() }
    }

    /** admob serves banner, interstitial (also as full-screen native) and native; applovin native. */
    override fun createAdapter(name: String?, unitOrFormat: String?): AdAdapter? = when (name) {
        "admob" -> AdMobAdapter(extras["admob_npa"] == "1")
        "applovin" -> AppLovinAdapter()
        else -> null
    }

    /**
     * The flag is fixed from extras when createAdapter builds this adapter; here only the native
     * provider receives it.
     */
    private class AdMobAdapter(private val nonPersonalizedAds: Boolean) : AdAdapter {
        override fun load(context: Context, request: AdLoadRequest, listener: AdAdapter.AdLoadListener) {
            // A null format becomes empty and so falls through to the error.
            val format = request.format.orEmpty()
            // Formats are checked in this order: exact "native"; then "interstitial" or any format
            // AdSizeUtil counts as interstitial; then any format beginning with "banner".
            when {
                format == "native" -> AdMobNativeProvider(nonPersonalizedAds).load(context, request, listener)
                format == "interstitial" || AdSizeUtil.isInterstitial(format) ->
                    InterstitialAdLoader(null).load(context, request, listener)
                format.startsWith("banner") -> BannerAdLoader().load(context, request, listener)
                else -> listener.onError(5, "admob has no format $format")
            }
        }
    }

    private class AppLovinAdapter : AdAdapter {
        override fun load(context: Context, request: AdLoadRequest, listener: AdAdapter.AdLoadListener) {
            // Only the exact format "native" is served; a null format gives "applovin has no
            // format null".
            if (request.format == "native") {
                NativeAdLoader().load(context, request, listener)
            } else {
                listener.onError(5, "applovin has no format ${request.format}")
            }
        }
    }
}
