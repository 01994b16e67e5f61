package com.ixvilin.ui.runningApp

import com.ixvilin.util.FileSizeFormatter

/**
 * The device memory at one moment, as MemoryInfoReader reads it: [totalBytes] of RAM of which
 * [freeBytes] are available. The running-app page keeps it in RunningAppViewState.memInfo.
 */
data class MemoryStats(
    val totalBytes: Long = 0L,
    val freeBytes: Long = 0L,
) {
    /** Bytes in use. */
    val used: Long
        get() = totalBytes - freeBytes

    /** The share of memory that is free, 0 to 1 (0 when nothing was read). */
    val remaining: Float
        get() = if (totalBytes > 0) freeBytes.toFloat() / totalBytes else 0f

    /** [totalBytes] for display, e.g. "8 GB". */
    val totalLabel: String
        get() = FileSizeFormatter.format(totalBytes)

    /** The share of memory in use, 0 to 1. */
    fun ratio(): Float = if (totalBytes > 0) used.toFloat() / totalBytes else 0f
}
