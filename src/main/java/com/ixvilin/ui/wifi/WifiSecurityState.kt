package com.ixvilin.ui.wifi

import checker.WifiSecurityResolver as NativeAd2

/**
 * Every field has a default, so WifiSecurityState() is the idle, disconnected starting state.
 */
data class WifiSecurityState(
    val enabled: Boolean = false,
    val scanState: CheckStep = CheckStep.idle,
    val enryption: NativeAd2.SecurityType = NativeAd2.SecurityType.SECURITY_NONE,
    val isAccess: Boolean = false,
    val isStripRisk: Boolean = false,
    val isSplitRisk: Boolean = false,
    val wifiEnable: Boolean = false,
    val ssid: String = ""
)
