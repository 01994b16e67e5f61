/*
 * Reads the update dialog's settings from one remote-config section and falls back to a default
 * when a key is absent. Whether to show the dialog depends on comparing the advertised version
 * with the installed app's.
 */
package config

import androidx.core.content.pm.PackageInfoCompat
import app.AppContext
import prefs.Prefs

/** When the update dialog's event is logged: when it is shown, or when its button is pressed. */
enum class ShowMode { ONCE, CLICK_ONCE }

/**
 * The update dialog as remote config section app_update/update_dialog describes it:
 * `{"enable":true,"mode":"once","event":"...","title":"...","message":"...","confirm":"...",
 * "button":"close","url":"https://...","is_update":true,"version_code":10600000}`.
 */
class UpdateDialogState {
    /**
     * Fetched once per instance; the accessors below query it each time they are called.
     */
    private val config = Prefs.of("app_update", "update_dialog")

    /** Shown when enabled and, for an update, when its version is newer than the installed one. */
    fun shouldShow(): Boolean = config.getBoolean("enable", false) && (!isUpdate() || isNewer(config.getDouble("version_code", 0.0).toLong()))

    /**
     * Only the exact string "click_once" selects CLICK_ONCE; "once", an empty value or any other
     * value gives ONCE.
     */
    fun mode(): ShowMode = if (config.getString("mode") == "click_once") ShowMode.CLICK_ONCE else ShowMode.ONCE

    fun eventKey(): String = config.getString("event", "update_dialog")

    fun title(): String = config.getString("title")

    fun message(): String = config.getString("message")

    fun confirmText(): String = config.getString("confirm")

    fun buttonAction(): String = config.getString("button", "close")

    fun url(): String = config.getString("url")

    fun isUpdate(): Boolean = config.getBoolean("is_update", false)

    companion object {
        /** Whether [versionCode] is newer than the installed app's. */
        fun isNewer(versionCode: Long): Boolean {
            val context = AppContext.context
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // The long version code folds in the major version where the platform has one. E.g.
            // 10600000 against an installed 10500000 is newer; an equal code is not.
            return versionCode > PackageInfoCompat.getLongVersionCode(info)
        }
    }
}
