/*
 * Reads remote on/off switches from the app_ui config section, one entry per group, keyed inside
 * by switch id.
 */
package remote

import prefs.Prefs

/** The names of the remote switches. */
object SwitchKeys {
    /** A group of switches: remote config section app_ui, entry `switch_<key>`. */
    enum class Group(val key: String) { DEFAULT("default") }
}

/**
 * Switches turned on from remote config: app_ui / `switch_<group>` holds `{"<id>": true}`.
 * A switch not given is off.
 */
object RemoteSwitch {
    /**
     * The id is looked up as its decimal string, so id 7 reads key "7"; a missing key reads as
     * false.
     */
    fun isEnabled(id: Int, group: SwitchKeys.Group): Boolean =
        Prefs.of("app_ui", "switch_${group.key}").getBoolean(id.toString(), false)
}
