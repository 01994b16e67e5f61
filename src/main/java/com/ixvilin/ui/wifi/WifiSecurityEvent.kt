package com.ixvilin.ui.wifi

/**
 * Wi-Fi security screen events; both are singletons carrying no data.
 */
sealed class WifiSecurityEvent {
    object Refresh : WifiSecurityEvent()
    object Confirm : WifiSecurityEvent()
}
