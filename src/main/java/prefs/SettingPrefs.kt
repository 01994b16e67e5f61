/*
 * Settings stored in setting_prefs behind private delegates. Public getters and setters wrap them,
 * and every access goes to the preference file.
 */
package prefs

/**
 * The user's choices on the settings page: keep-alive, app language and the big-file size
 * threshold.
 */
class SettingPrefs : PreferenceHolder {

    override val preferenceName: String
        get() = "setting_prefs"

    /**
     * Keep-alive defaults to on, so a fresh install reports isKeepAlive as true.
     */
    private var keepAliveEnabled by booleanProperty("keep_alive", true)

    private var storedFileSizeIndex by intProperty("file_size_index", 0)

    /** Whether the keep-alive service should run. */
    val isKeepAlive: Boolean
        get() = keepAliveEnabled

    fun setKeepAlive(enabled: Boolean) {
        keepAliveEnabled = enabled
    }

    /** The language tag the user picked, or "" when none was picked. */
    var language by stringProperty("language", "")

    /**
     * The big-file size threshold as a position in `app.junk.FileSize.entries`; 0 (the first
     * entry, X10MB) until the user picks one. The big-file scan and detail page use the same value.
     */
    val fileSizeIndex: Int
        get() = storedFileSizeIndex

    /**
     * The index is stored as given, with no check against the number of FileSize entries.
     */
    fun setFileSizeIndex(index: Int) {
        storedFileSizeIndex = index
    }
}
