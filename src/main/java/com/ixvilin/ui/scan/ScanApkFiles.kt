/*
 * Starts the view model's scan for the APK file junk category.
 */
package com.ixvilin.ui.scan

import app.junk.CleanCategory

suspend fun ScanApkFiles(model: FcScanViewModel) {
    model.startScan(CleanCategory.ApkFileJunk)
}
