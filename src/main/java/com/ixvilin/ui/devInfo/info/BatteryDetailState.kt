/*
 * An immutable data class: states with equal fields are equal, and the defaults describe a scan
 * that has just begun.
 */
package com.ixvilin.ui.devInfo.info

/**
 * What the battery detail page shows: the scan ([scanning], [progress] 0-100), then the charge
 * left in percent ([remaining]) and whether the battery is [charging].
 */
data class BatteryDetailState(
    val scanning: Boolean = true,
    val progress: Int = 0,
    val remaining: Float = 0f,
    val charging: Boolean = false,
) {
    val isCharging: Boolean get() = charging
}
