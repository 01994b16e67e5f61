package ad.config

import ad.settings.AdSettings

/** Cache rules for loaded ads. */
object RequestConfig {

    /**
     * How long a loaded ad stays usable, in ms: the MediationSettings count (seconds) times 1000. Zero or
     * less (no setup, or caching switched off) turns expiry off.
     */
    @JvmStatic
    fun maxAge(): Long = (AdSettings.getConfig()?.count ?: 0) * 1000L

    /** The same as [maxAge]. */
    @JvmStatic
    fun getExpireTime(): Long = maxAge()
}
