package com.ixvilin.ui.wifi

import network.NativeAd2

/**
 * Every field has a default, so WifiSecurityState() is the idle, disconnected starting state.
 */
data class WifiSecurityState(
    val enabled: Boolean = false,
    val scanState: ScanState = ScanState.idle,
    val encryption: NativeAd2.Encryption = NativeAd2.Encryption.SECURITY_NONE,
    val access: Boolean = false,
    val stripRisk: Boolean = false,
    val splitRisk: Boolean = false,
    val wifiConnected: Boolean = false,
    val ssid: String = ""
)
