/*
 * Per-category scan progress: still calculating, or complete.
 */
package scanstate

/** Where the scan of one junk category stands. */
enum class ScanState {
    calculating,
    complete,
}
