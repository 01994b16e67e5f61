/*
 * Keeps the mediation settings from setup in one process-wide field and reads a remote-config
 * switch on demand. isDefaultDisabled looks up ConfigFactory in ServiceLocator on every call and
 * caches nothing. It returns false when no factory is registered or the entry is absent.
 */
package ad.settings

import ad.api.MediationSettings
import app.api.ConfigFactory
import app.locator.ServiceLocator

/** The settings the ad layer was set up with, and the remote switch for the bundled config. */
object AdSettings {

    /**
     * The field is not synchronized; getConfig returns whatever setConfig stored last, null
     * included.
     */
    private var config: MediationSettings? = null

    @JvmStatic
    fun setConfig(config: MediationSettings?) {
        this.config = config
    }

    /** The settings passed to MediationAdManager.setup; null before setup. */
    @JvmStatic
    fun getConfig(): MediationSettings? = config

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
