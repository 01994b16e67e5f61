/*
 * The stages a scan page moves through. FcScanViewModel goes from Idel to Scanning to Compelete.
 */
package com.ixvilin.ui.scan

/** The stages of a scan, in order, so that later stages compare greater. */
enum class ScanStatus {
    Idel,
    Scanning,
    Compelete,
}
