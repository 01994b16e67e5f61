/*
 * Holds back a piece of work until the device is online and runs it at most once. When already
 * connected, it runs at once on the caller's thread; otherwise a default-network callback posts it
 * to the main thread.
 */
package cef.bho.ad.mediator.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import util.NetworkUtils

/** Runs work once the device has a network connection. */
object NetworkStateHelper {

    /**
     * Runs [action] now when a network is connected; otherwise once, on the main thread, when one
     * becomes available.
     */
    @JvmStatic
    fun onConnected(context: Context, action: Runnable) {
        if (NetworkUtils.isConnected(context)) {
            action.run()
            return
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val main = Handler(Looper.getMainLooper())
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            private var done = false

            override fun onAvailable(network: Network) {
                main.post {
                    // Several onAvailable calls can be posted before unregistering takes effect;
                    // this flag, only touched on the main thread, lets the first one win.
                    if (done) return@post
                    done = true
                    cm.unregisterNetworkCallback(this)
                    action.run()
                }
            }
        })
    }
}
