/*
 * Keeps one process-wide StateFlow of Wi-Fi connectivity. register sets it from the current
 * network at once and registers a new receiver that recomputes it on every connectivity or Wi-Fi
 * state broadcast. Callers keep the returned receiver to pass to unregister.
 */
package cef.bhl.wifi.sanner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Follows the system's connectivity broadcasts and tells whether Wi-Fi is connected. */
class NetworkReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // StateFlow emits only on a change, so repeated broadcasts with the same state reach no
        // collector.
        wifiConnected.value = isWifiConnected(context)
    }

    companion object {
        /**
         * Shared by all receivers; it is false until register first runs.
         */
        private val wifiConnected = MutableStateFlow(false)

        /** Starts following connectivity changes; the flow takes the current state at once. */
        fun register(context: Context): NetworkReceiver {
            val receiver = NetworkReceiver()
            // Set before registering, so collectors see the current state without waiting for a
            // broadcast.
            wifiConnected.value = isWifiConnected(context)
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION).apply {
                addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            }
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            return receiver
        }

        fun unregister(context: Context, receiver: NetworkReceiver) {
            context.unregisterReceiver(receiver)
        }

        /** Whether Wi-Fi is connected, as of the last connectivity broadcast. */
        fun wifiConnectedFlow(): StateFlow<Boolean> = wifiConnected.asStateFlow()

        @Suppress("DEPRECATION")
        private fun isWifiConnected(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
            val info = manager.activeNetworkInfo ?: return false
            // Only the active network counts: when it is mobile data the result is false, and a
            // missing manager or no active network also gives false.
            return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
        }
    }
}
