package config

import com.ixvilin.R
import prefs.Prefs
import util.getString

/** App-level settings from remote config. */
object AppConfig {
    /**
     * Where the update page downloads from when no url was handed to it: app_update/force_update
     * "url", else the setting update_url.
     */
    fun defaultUpdateUrl(): String =
        Prefs.of("app_update", "force_update").getString("url").ifEmpty { getString(R.string.update_url) }
}
