/*
 * Stores one epoch-millisecond time per scan origin and overwrites it on every call.
 */
package common

import app.AppContext
import prefs.Prefs

/** Remembers when each feature last scanned, by [ScanSources.Origin], in prefs "scan_sources". */
object ScanTracker {

    /**
     * Each origin's name is its key in this prefs file, e.g. "RunningApps".
     */
    private const val PREFS = "scan_sources"

    /** Records now as the last scan of [origin]. */
    fun track(origin: ScanSources.Origin) {
        // apply saves in the background, so the call returns at once.
        Prefs.get(AppContext.context, PREFS).edit().putLong(origin.name, System.currentTimeMillis()).apply()
    }

    /** Same as [track]. */
    fun start(origin: ScanSources.Origin) = track(origin)
}
