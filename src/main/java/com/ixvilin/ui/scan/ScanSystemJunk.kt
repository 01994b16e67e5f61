/*
 * Starts the view model's scan for the system junk category.
 */
package com.ixvilin.ui.scan

import app.junk.CleanCategory

suspend fun ScanSystemJunk(model: FcScanViewModel) {
    model.startScan(CleanCategory.SystemJunk)
}
