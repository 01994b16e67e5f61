/*
 * Keeps the app manager's sort choices in the app_manager_sort preferences: each setter writes
 * through its property delegate, so values survive across visits.
 */
package sortprefs

import prefs.PreferenceHolder

/**
 * How the app manager sorts its list, kept across visits: the mode (0 last used, 1 size) and the
 * direction flag of each mode.
 */
class SortPrefs : PreferenceHolder {

    override val preferenceName: String
        get() = "app_manager_sort"

    private var mode by intProperty("sort_mode", 0)
    /**
     * Both flags default to true and are stored apart, so switching modes leaves each mode's own
     * flag untouched.
     */
    private var sizeDesc by booleanProperty("size_flag", true)
    private var lastUsedDesc by booleanProperty("last_used_flag", true)

    fun sortMode(): Int = mode

    fun setSortMode(mode: Int) {
        this.mode = mode
    }

    fun sizeFlag(): Boolean = sizeDesc

    fun setSizeFlag(flag: Boolean) {
        sizeDesc = flag
    }

    fun lastUsedFlag(): Boolean = lastUsedDesc

    fun setLastUsedFlag(flag: Boolean) {
        lastUsedDesc = flag
    }
}
