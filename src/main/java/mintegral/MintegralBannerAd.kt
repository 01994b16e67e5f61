/*
 * Wraps a Mintegral banner view as an AdInstance. It reports a fixed network, SDK package and
 * "banner" format, empty ad and unit ids, and a random id generated once per instance.
 */
package mintegral

import com.mbridge.msdk.out.MBBannerView
import loader.AdAdapter
import ad.api.AdData
import ad.api.AdUnit
import ad.adapter.AdInstance
import java.util.UUID

class MintegralBannerAd(
    val bannerAd: MBBannerView,
    val adData: AdData?,
    val listener: AdAdapter.AdLoadListener?
) : AdInstance {
    var available: Boolean = true

    private val uniqueId = UUID.randomUUID().toString()
    override fun getUniqueId(): String = uniqueId
    override fun getNetworkName(): String = "mintegral"
    override fun getSdkPackage(): String = "com.mbridge.msdk"
    override fun getAdId(): String = ""
    override fun getAdUnitId(): String = ""
    /**
     * Builds a new AdUnit from the ad data's extras on each call, or returns null when either is
     * null.
     */
    override fun getExtras(): AdUnit? {
        val params = adData?.extras
        return if (params != null) {
            AdUnit().apply {
                setParams(params)
            }
        } else {
            null
        }
    }

    override fun getFormat(): String = "banner"
    override fun getAdObject(): Any = bannerAd
}
