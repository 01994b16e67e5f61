package config

import prefs.Prefs

/** App-level settings from remote config. */
object AppConfig {
    /** Where the update page downloads from when no url was handed to it: app_update/force_update "url". */
    fun defaultUpdateUrl(): String = Prefs.of("app_update", "force_update").getString("url")
}
