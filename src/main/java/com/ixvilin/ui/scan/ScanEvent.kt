/*
 * Defines five singleton events a scan screen can raise.
 */
package com.ixvilin.ui.scan

sealed class ScanEvent {
    object Leave : ScanEvent()
    object ContinueScan : ScanEvent()
    object BackPressed : ScanEvent()
    object Retry : ScanEvent()
    object Close : ScanEvent()
}
