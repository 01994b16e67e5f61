/*
 * Reads the device's total and available RAM into a MemoryStats. Every call asks ActivityManager
 * afresh, and nothing is cached between calls.
 */
package com.ixvilin.ui.runningApp

import android.app.ActivityManager
import android.content.Context
import app.AppContext

/** Reads the device memory from the system (ActivityManager.getMemoryInfo). */
class MemoryInfoReader {

    fun readMemInfo(): MemoryStats {
        val manager = AppContext.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        // totalMem and availMem are in bytes, as the system reports them.
        return MemoryStats(totalBytes = info.totalMem, freeBytes = info.availMem)
    }

    /** Same as [readMemInfo]. */
    fun load(): MemoryStats = readMemInfo()
}
