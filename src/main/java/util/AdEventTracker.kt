/*
 * Reports where a loaded ad came from: every entry point builds one ad_response event through
 * send, pairing the ad's own network and format with a source name taken from the SDK's response.
 */
package util

import ad.adapter.AdInstance
import analytics.EventTracker
import com.google.android.gms.ads.ResponseInfo

/**
 * Tracks what the networks answered for a loaded ad (`ad_response`: network, format and the
 * network's own adapter or network name).
 */
object AdEventTracker {

    /** An AdMob ad loaded with [info]. */
    fun onAdLoaded(ad: AdInstance, info: ResponseInfo?) {
        send(ad, info?.mediationAdapterClassName)
    }

    /**
     * Static entry point that forwards to onAdLoaded unchanged.
     */
    object ResponseTracker {
        @JvmStatic
        fun trackResponse(ad: AdInstance, info: ResponseInfo?) = onAdLoaded(ad, info)
    }

    /**
     * Reports the network name of the mediation SDK's own ad object.
     */
    object AppLovinResponseTracker {
        /** An AppLovin ad loaded; [original] is the SDK's ad, whose network is reported. */
        fun track(ad: AdInstance, original: com.applovin.mediation.MaxAd?) {
            send(ad, original?.networkName)
        }
    }

    /**
     * A null info or SDK ad still sends the event, with source null.
     */
    private fun send(ad: AdInstance, source: String?) {
        EventTracker.track(
            "ad_response", "network" to ad.networkName, "format" to ad.format, "source" to source
        )
    }
}
