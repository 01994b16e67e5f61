/*
 * Stores per ScanEvent two keys named from the enum constant: "<name>_time" with the wall-clock ms
 * of the latest report, and "<name>_count" with the stored count plus one, starting from 0, so the
 * first BigFileScan report stores 1.
 */
package actions

import app.AppContext
import prefs.Prefs

/** The scans whose completion the app keeps. */
enum class ScanEvent {
    SystemScan,
    BigFileScan,
    EmptyFolderScan,
}

/**
 * Keeps, per kind of scan, when it last finished and how many times it has.
 */
object ScanEventRecorder {

    private const val PREFS_NAME = "scan_actions"

    fun report(event: ScanEvent) {
        val prefs = Prefs.get(AppContext.context, PREFS_NAME)
        prefs.edit()
            .putLong("${event.name}_time", System.currentTimeMillis())
            .putInt("${event.name}_count", prefs.getInt("${event.name}_count", 0) + 1)
            .apply()
    }
}
