package ad.settings

import ad.api.AdConfig2
import app.api.ConfigFactory
import app.locator.ServiceLocator

/** The settings the ad layer was set up with, and the remote switch for the bundled config. */
object AdSettings {

    private var config: AdConfig2? = null

    @JvmStatic
    fun setConfig(config: AdConfig2?) {
        this.config = config
    }

    /** The settings passed to AdManager2.setup; null before setup. */
    @JvmStatic
    fun getConfig(): AdConfig2? = config

    /**
     * True when remote config `ad_control/default_config` has `"disabled": true`: then only a
     * fetched config is used, never the bundled one.
     */
    @JvmStatic
    fun isDefaultDisabled(): Boolean =
        ServiceLocator.lookup(ConfigFactory::class.java)
            ?.create("ad_control", "default_config")
            ?.getBoolean("disabled", false) ?: false
}
