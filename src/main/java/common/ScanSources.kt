/*
 * Names the scan origins; ScanTracker uses each constant's name as its key.
 */
package common

/** The features whose scans ScanTracker records. */
object ScanSources {
    enum class Origin {
        RunningApps,
        ImagesClean,
        ImageDesensitive,
    }
}
