/*
 * Lets optional code change an AdMob request builder in place before loading.
 */
package customize

import com.google.android.gms.ads.AdRequest

/** Adjusts an ad request before it is sent, e.g. for non-personalized ads. */
interface RequestCustomizer {
    /**
     * Returns nothing: all changes go into builder itself.
     */
    fun customize(builder: AdRequest.Builder, nonPersonalizedAds: Boolean)
}

/** The RequestCustomizer for AdMob requests; optional, looked up in the ServiceLocator. */
interface AdMobRequestCustomizer : RequestCustomizer
