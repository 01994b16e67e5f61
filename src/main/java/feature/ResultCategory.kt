/*
 * Picks the header by the prefix of "from". Anything else, an empty string included, shows the
 * clean header; e.g. "wifi_scan" gives WifiSecurity.
 */
package feature

/** Which header the result page shows, told by the "from" of its route. */
enum class ResultCategory {
    WifiSecurity,
    AntiVirus,
    Clean;

    companion object {
        fun of(from: String): ResultCategory = when {
            from.startsWith("wifi") -> WifiSecurity
            from.startsWith("anti_virus") -> AntiVirus
            else -> Clean
        }
    }
}
