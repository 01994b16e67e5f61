/*
 * Reads and writes two user_prefs keys on every access. The defaults are level 1 with originals
 * kept.
 */
package prefs

/** The picture compression choices: the level (its position in CompressLevel) and keeping originals. */
class CompressPrefs : PreferenceHolder {

    override val preferenceName: String
        get() = "user_prefs"

    var level by intProperty("compress_level", 1)

    var keep by booleanProperty("compress_keep_original", true)
}
