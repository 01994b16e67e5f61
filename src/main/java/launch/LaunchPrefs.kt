/*
 * Wraps one stored flag, "first_launcher" in the "launch_prefs" preferences, behind a getter and a
 * setter. An unset flag reads as true.
 */
package launch

import prefs.PreferenceHolder

/** Whether the app is still in its first launch: true until the launch flow finishes once. */
class LaunchPrefs : PreferenceHolder {

    override val preferenceName: String
        get() = "launch_prefs"

    private var storedFirstLauncher by booleanProperty("first_launcher", true)

    fun isFirstLauncher(): Boolean = storedFirstLauncher

    fun setFirstLauncher(first: Boolean) {
        storedFirstLauncher = first
    }
}
