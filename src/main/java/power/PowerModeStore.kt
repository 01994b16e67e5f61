/*
 * Persists one int in the power_mode preference file. Current wraps the private delegate, so
 * callers read and write the value only through saved and save.
 */
package power

import prefs.PreferenceHolder

/** Keeps which battery mode the user switched to last. */
object PowerModeStore : PreferenceHolder {

    override val preferenceName: String = "power_mode"

    private var current by intProperty("current_mode", -1)

    /** The chosen mode, as an ordinal of model.PowerMode; -1 before any switch. */
    object Current {
        fun saved(): Int = current

        fun save(mode: Int) {
            current = mode
        }
    }
}
