/*
 * The single entry point for SharedPreferences. Every file-opening method ends in
 * Context.getSharedPreferences with MODE_PRIVATE. Every config method ends in getSection, which
 * uses App.getAppContext() and wraps the file named by section and one key inside it in a new
 * ConfigStore on each call. The aliases differ only in call form, so behaviour changes belong in
 * get and getSection.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import app.api.ConfigStore
import com.ixvilin.main.App

/**
 * The app's preference store, over [SharedPreferences].
 *
 * It opens plain preference files by name ([get], [getPrefs], [getSharedPreferences]) and reads
 * remote-config entries keyed by (section, key): the preference file named `section` holds, under
 * `key`, a JSON object string whose fields are read with defaults through [ConfigStore]. Whoever
 * delivers config (the app or a test) writes that string, e.g.
 * `Prefs.get(ctx, "app_ui").edit().putString("show_launch", """{"enable":false}""").apply()`.
 *
 * [of], [Pref], [getSection], [sharedPrefs], [open] and [get] (section, key) are the same read;
 * they exist for the different call forms used across the code.
 */
object Prefs {

    /** This object, for callers that write `Prefs.instance`. */
    val instance: Prefs
        get() = this

    /** Opens the private preference file [name]. */
    @JvmStatic
    fun get(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun getPrefs(context: Context, name: String): SharedPreferences = get(context, name)

    @JvmStatic
    fun getSharedPreferences(context: Context, name: String): SharedPreferences = get(context, name)

    /**
     * The config entry [key] of [section]. The entry is read again on every getter call, so later
     * writes are seen by a store obtained earlier.
     */
    fun getSection(section: String, key: String): ConfigStore =
        ConfigStore(get(App.getAppContext(), section), key)

    fun of(section: String, key: String): ConfigStore = getSection(section, key)

    @Suppress("FunctionName")
    fun Pref(section: String, key: String): ConfigStore = getSection(section, key)

    fun sharedPrefs(section: String, key: String): ConfigStore = getSection(section, key)

    fun open(section: String, key: String): ConfigStore = getSection(section, key)

    /**
     * Overloads the Context-taking get by parameter types: a Context as the first argument opens a
     * file, while two strings give a config entry.
     */
    fun get(section: String, key: String): ConfigStore = getSection(section, key)
}
