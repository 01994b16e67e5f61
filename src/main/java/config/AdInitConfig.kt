/*
 * Carries the ad start-up settings as private constructor values. Each value is exposed read-only
 * through a function of the same name, so nothing changes them after construction.
 */
package config

import android.app.Activity
import androidx.annotation.LayoutRes

/**
 * What the app hands AdManager.initAd.
 *
 * @param mainActivityClass the activity whose pause and resume mark the app as background or
 * foreground
 * @param url the mediation config URL; null or empty uses the built-in config hosts
 * @param active selects the test config host and the networks' test mode
 * @param extras network settings passed to the adapter factory (e.g. "applovin_sdk_key")
 * @param adBreakLayoutId layout shown briefly before an interstitial; 0 shows none
 * @param openAdLayoutId background layout of the app-back ad screen; 0 uses the bundled one
 */
class AdInitConfig<T : Activity>(
    private val mainActivityClass: Class<T>,
    private val url: String? = null,
    private val active: Boolean = false,
    private val extras: Map<String, String> = emptyMap(),
    @LayoutRes private val adBreakLayoutId: Int = 0,
    @LayoutRes private val openAdLayoutId: Int = 0,
) {
    /**
     * T ties the config to one Activity subtype, so callers get that exact class back without a
     * cast.
     */
    fun mainActivityClass(): Class<T> = mainActivityClass

    /**
     * Null and empty are returned as given; choosing the config host is left to the reader.
     */
    fun url(): String? = url

    fun active(): Boolean = active

    fun extras(): Map<String, String> = extras

    fun adBreakLayoutId(): Int = adBreakLayoutId

    fun openAdLayoutId(): Int = openAdLayoutId
}
