package com.ixvilin.ui.scan

/**
 * Sealed, so a when over ScanEvent must cover all five cases.
 */
sealed class ScanEvent {
    object StartScan : ScanEvent()
    object CancelScan : ScanEvent()
    object ShowResult : ScanEvent()
    object Retry : ScanEvent()
    object Close : ScanEvent()
}
