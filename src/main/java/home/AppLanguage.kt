/*
 * Switches the running app's resources and default locale to a language tag, and stores the chosen
 * tag in SettingPrefs for the next start. English is the only language offered.
 */
package home

import android.content.Context
import android.content.res.Configuration
import prefs.SettingPrefs
import java.util.Locale

/**
 * The app's languages: the ones it has texts for, and switching the app to one of them.
 */
object AppLanguage {
    /** Language tags the app's texts are written in. */
    fun languages(): List<String> = listOf("en")

    /** Switches [context]'s resources and the default locale to [language]. */
    fun applyLanguage(context: Context, language: String) {
        val locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)
        // The current configuration is copied so that only the locale changes before it is written
        // back.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }

    /** Keeps [language] as the user's choice for the next start. */
    fun saveLanguage(language: String) {
        SettingPrefs().language = language
    }
}
