/*
 * Looks up remote-config entries by section and key through a replaceable factory. getConfig is a
 * default delegating to create, so implementations override only create; PrefsConfigFactory passes
 * both arguments to Prefs.getSection.
 */
package app.api

/**
 * Service that hands out remote-config entries keyed by (section, key). Register
 * [PrefsConfigFactory] as the implementation.
 *
 * [getConfig] is the same as [create]; it exists for the other call form used in the code.
 */
interface ConfigFactory {

    fun create(section: String, key: String): ConfigStore

    fun getConfig(section: String, key: String): ConfigStore = create(section, key)
}

/** The default [ConfigFactory]: entries come from the preference store ([prefs.Prefs]). */
class PrefsConfigFactory : ConfigFactory {

    override fun create(section: String, key: String): ConfigStore =
        prefs.Prefs.getSection(section, key)
}
