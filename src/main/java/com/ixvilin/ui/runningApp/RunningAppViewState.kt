package com.ixvilin.ui.runningApp

/**
 * Every field defaults to false, zero or MemoryStats(). The page reads the fields under the
 * other names below.
 */
data class RunningAppViewState(
    val scan: Boolean = false,
    val showBackInterrupt:Boolean = false,
    val canStopNum: Int = 0,
    val memInfo: MemoryStats = MemoryStats(),
    val isBoost: Boolean = false,
    val boosting: Boolean = false,
) {
    /** The scan is still running, so back asks before leaving. */
    val canStop: Boolean
        get() = showBackInterrupt

    /** The leave dialog was asked for (by CanStop). */
    val isScanning: Boolean
        get() = scan

    val stats: MemoryStats
        get() = memInfo

    val runningCount: Int
        get() = canStopNum

    val boost: Boolean
        get() = isBoost

    /** Same as [canStop]. */
    fun hasApps(): Boolean = showBackInterrupt
}
