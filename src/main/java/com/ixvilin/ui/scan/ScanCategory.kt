/*
 * Maps scan types to the analytics event records used to report them.
 */
package com.ixvilin.ui.scan

import analytics.EventRecord

fun ScanType.toDisplayCategory(): EventRecord = when (this) {
    ScanType.Duplicate -> EventRecord.Duplicate
    ScanType.BigFile -> EventRecord.BigFile
    ScanType.EmptyFolder -> EventRecord.EmptyFolder
    ScanType.System -> EventRecord.System
    ScanType.Apk,
    ScanType.LogFile -> TODO()
}
