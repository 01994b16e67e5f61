/*
 * Starts the view model's scan for the uninstall leftovers category.
 */
package com.ixvilin.ui.scan

import app.junk.CleanCategory

suspend fun ScanUninstallLeftovers(model: FcScanViewModel) {
    model.startScan(CleanCategory.UninstallLeftOvers)
}
