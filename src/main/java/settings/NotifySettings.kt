/*
 * Keeps the notification cleaner's on/off flag in the notify_settings preferences.
 */
package settings

import prefs.PreferenceHolder

/** The master switch of the notification cleaner (page notify_setting). */
class NotifySettings : PreferenceHolder {

    override val preferenceName: String
        get() = "notify_settings"

    /**
     * Stored under key enabled; load returns true until save(false) runs.
     */
    private var enabled by booleanProperty("enabled", true)

    /** Whether the cleaner collects notifications; on until the user turns it off. */
    fun load(): Boolean = enabled

    fun save(enabled: Boolean) {
        this.enabled = enabled
    }
}
