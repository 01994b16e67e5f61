/*
 * Reads connectivity through the deprecated active network info; both methods treat a missing
 * connectivity service as having no network.
 */
package util

import android.content.Context
import android.net.ConnectivityManager

/** The device's network state. */
object NetworkUtils {

    /** Whether a network is connected. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        // The safe cast gives false instead of throwing when the service is absent or of another
        // type.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** "wifi", "mobile", "other", or "no_net" when nothing is connected. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "no_net"
        val info = cm.activeNetworkInfo
        if (info == null || !info.isConnected) return "no_net"
        // Wi-Fi and mobile map to their names; every other connected type, such as ethernet,
        // becomes other.
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "wifi"
            ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> "other"
        }
    }
}
