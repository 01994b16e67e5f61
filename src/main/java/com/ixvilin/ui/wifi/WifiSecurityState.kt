package com.ixvilin.ui.wifi

import checker.WifiSecurityResolver

/**
 * Every field has a default, so WifiSecurityState() is the idle, disconnected starting state.
 */
data class WifiSecurityState(
    val enabled: Boolean = false,
    val scanState: CheckStep = CheckStep.idle,
    val encryption: WifiSecurityResolver.SecurityType = WifiSecurityResolver.SecurityType.SECURITY_NONE,
    val isAccess: Boolean = false,
    val isStripRisk: Boolean = false,
    val isSplitRisk: Boolean = false,
    val wifiEnable: Boolean = false,
    val ssid: String = ""
)
