/*
 * Holds a scan status and its progress as one immutable snapshot.
 */
package com.ixvilin.ui.scan

data class ScanState(
    val state: ScanStatus,
    val progress: Float
)
