/*
 * Starts the view model's scan for the app cache category.
 */
package com.ixvilin.ui.scan

import app.junk.CleanCategory

suspend fun ScanAppCache(model: FcScanViewModel) {
    model.startScan(CleanCategory.AppCache)
}
