package adskip

import prefs.Prefs

/** Decides whether the start skips its open ad. */
class AdSkipChecker {

    /** True when remote config turns the open ad off (section app_ad_control, key open_ad, "enable"). */
    fun shouldSkip(): Boolean = !Prefs.of("app_ad_control", "open_ad").getBoolean("enable", true)
}
