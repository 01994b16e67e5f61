/*
 * Classifies the current Wi-Fi network by reading the capability string of its entry in the last
 * scan results.
 */
package checker

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

/** Tells the security of the connected Wi-Fi network from the capabilities of its scan result. */
class WifiSecurityResolver(@Suppress("UNUSED_PARAMETER") context: Context) {

    /** Ordered from weakest to strongest. */
    enum class SecurityType {
        SECURITY_NONE, SECURITY_WEP, SECURITY_PSK, SECURITY_EAP
    }

    /**
     * The scan result of the network [info] describes (by BSSID, else by SSID) gives the security;
     * a network missing from the scan results counts as [SecurityType.SECURITY_NONE].
     */
    fun resolveSecurity(wifiManager: WifiManager, info: WifiInfo): SecurityType {
        val results = wifiManager.scanResults.orEmpty()
        // WifiInfo quotes SSIDs that decode as UTF-8, while scan results do not, so the quotes are
        // stripped before comparing.
        val ssid = info.ssid.orEmpty().removeSurrounding("\"")
        // BSSID is tried first, since several access points can share one SSID.
        val result = results.firstOrNull { it.BSSID != null && it.BSSID == info.bssid }
            ?: results.firstOrNull { it.SSID == ssid }
            ?: return SecurityType.SECURITY_NONE
        val capabilities = result.capabilities.orEmpty()
        return when {
            // Order matters: "[WPA2-PSK-CCMP][ESS]" is PSK, "[WPA2-EAP-CCMP][ESS]" is EAP, and SAE
            // (WPA3 personal) counts as PSK.
            capabilities.contains("WEP") -> SecurityType.SECURITY_WEP
            capabilities.contains("PSK") || capabilities.contains("SAE") -> SecurityType.SECURITY_PSK
            capabilities.contains("EAP") -> SecurityType.SECURITY_EAP
            else -> SecurityType.SECURITY_NONE
        }
    }
}
