/*
 * Starts the view model's scan for the ad spam category.
 */
package com.ixvilin.ui.scan

import app.junk.CleanCategory

suspend fun ScanAdSpam(model: FcScanViewModel) {
    model.startScan(CleanCategory.AdSpam)
}
