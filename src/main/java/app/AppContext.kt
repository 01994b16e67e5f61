/*
 * Exposes the App's context through several static aliases and keeps a debug flag in the private
 * prefs file app_context. isDebugMode reads the preference on every call. setDebugMode writes with
 * apply, which updates the in-memory preferences at once, so a read right after it in the same
 * process sees the new value.
 */
package app

import android.content.Context
import com.ixvilin.main.App

/**
 * Application-wide access to the [App] instance as a [Context], plus the persisted debug mode.
 *
 * [context], [getContext], [context()][context], [get] and [getInstance] all return the same
 * instance; they exist for the different call forms used across the code.
 */
object AppContext {
    private const val PREFS_NAME = "app_context"
    private const val KEY_DEBUG_MODE = "debug_mode"

    /** The application context. Available once [App.onCreate] has run. */
    @get:JvmName("contextValue")
    val context: Context
        get() = App.getAppContext()

    @JvmStatic
    fun getContext(): Context = context

    @JvmStatic
    fun context(): Context = context

    @JvmStatic
    fun get(): Context = context

    @JvmStatic
    fun getInstance(): Context = context

    /** Whether debug mode was switched on; read from the app's preferences. */
    @JvmStatic
    fun isDebugMode(): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_DEBUG_MODE, false)

    /** The About page shows the version code in debug mode, which the Me page's version taps turn on. */
    @JvmStatic
    fun showVersionCode(): Boolean = isDebugMode()

    /** Persists debug mode so that it survives restarts. */
    @JvmStatic
    fun setDebugMode(ctx: Context, enabled: Boolean) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_DEBUG_MODE, enabled)
            .apply()
    }
}
