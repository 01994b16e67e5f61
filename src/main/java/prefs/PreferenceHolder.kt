/*
 * Provides preference-backed properties through Kotlin delegation. A holder names its file, and
 * each factory returns a PrefProperty that pairs a SharedPreferences getter with an Editor putter
 * for one key. Each access then reads or writes the file directly. Nothing is cached in the
 * holder, so values written elsewhere are seen at once. Holders that share a file name also share
 * its keys.
 */
package prefs

import android.content.SharedPreferences
import com.ixvilin.main.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base for objects whose properties are stored in the preference file [preferenceName]. Each
 * delegate reads and writes one key of that file; writes are applied asynchronously.
 */
interface PreferenceHolder {

    /** The preference file holding every property of this holder. */
    val preferenceName: String

    fun longProperty(key: String, defaultValue: Long): ReadWriteProperty<Any?, Long> =
        PrefProperty<Long>(this, key, defaultValue, { k, d -> getLong(k, d) }, { k, v -> putLong(k, v) })

    fun intProperty(key: String, defaultValue: Int): ReadWriteProperty<Any?, Int> =
        PrefProperty<Int>(this, key, defaultValue, { k, d -> getInt(k, d) }, { k, v -> putInt(k, v) })

    fun booleanProperty(key: String, defaultValue: Boolean): ReadWriteProperty<Any?, Boolean> =
        PrefProperty<Boolean>(this, key, defaultValue, { k, d -> getBoolean(k, d) }, { k, v -> putBoolean(k, v) })

    /**
     * getString is typed nullable, so a null result falls back to the default and the property
     * stays non-null.
     */
    fun stringProperty(key: String, defaultValue: String): ReadWriteProperty<Any?, String> =
        PrefProperty<String>(this, key, defaultValue, { k, d -> getString(k, d) ?: d }, { k, v -> putString(k, v) })

    /** Reads return a copy, so the set held by [SharedPreferences] is never modified. */
    fun stringSetProperty(key: String, defaultValue: Set<String>): ReadWriteProperty<Any?, Set<String>> =
        PrefProperty<Set<String>>(
            this, key, defaultValue,
            { k, d -> getStringSet(k, null)?.toSet() ?: d },
            { k, v -> putStringSet(k, v.toSet()) },
        )

    /** Same as [stringSetProperty]. */
    fun stringSetPreference(key: String, defaultValue: Set<String>): ReadWriteProperty<Any?, Set<String>> =
        stringSetProperty(key, defaultValue)
}

private class PrefProperty<T>(
    private val holder: PreferenceHolder,
    private val key: String,
    private val defaultValue: T,
    private val read: SharedPreferences.(String, T) -> T,
    private val write: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor,
) : ReadWriteProperty<Any?, T> {

    /**
     * Looked up on every access through the application context, so a holder never needs to keep a
     * Context.
     */
    private fun prefs(): SharedPreferences = Prefs.get(App.getAppContext(), holder.preferenceName)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = prefs().read(key, defaultValue)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // apply changes memory at once and writes to disk later. An immediate read sees the new
        // value, but a process kill right afterwards may lose it.
        prefs().edit().write(key, value).apply()
    }
}
