/*
 * Requests Wi-Fi scans from the system manager; startScan only tells whether the request was made
 * and returns false without asking while Wi-Fi is off.
 */
package scanner

import android.content.Context
import android.net.wifi.WifiManager

/** Starts Wi-Fi scans, whose results tell the security of nearby networks. */
class WifiScanner(context: Context) {
    private val wifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** Asks the system for a fresh scan; false when Wi-Fi is off or the system refuses. */
    @Suppress("DEPRECATION")
    fun startScan(): Boolean = wifiManager.isWifiEnabled && wifiManager.startScan()
}
