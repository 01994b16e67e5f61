package com.ixvilin.ui.deepClean

import records.CleanReporter
import records.ScanResultMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private class ScanAll(val model: DeepCleanViewModel, val silent: Boolean) {
    suspend fun run() {
        // Clears the previous view state before new results are applied.
        withContext(Dispatchers.IO) { resetViewState(model) }
        val reporter = CleanReporter.instance
        // Photo and file duplicates come back grouped, the other categories as flat lists
        val simPhotos = ScanResultMapper.toGroups(reporter.query("SimilarPhoto"))
        val dupPhotos = ScanResultMapper.toGroups(reporter.query("DuplicatePhoto"))
        val screenshots = ScanResultMapper.toItems(reporter.query("Screenshots"))
        val bigFiles = ScanResultMapper.toItems(reporter.query("BigFile"))
        val emptyFolders = ScanResultMapper.toItems(reporter.query("EmptyFolder"))
        val dupFiles = ScanResultMapper.toGroups(reporter.query("DuplicateFile"))
        withContext(Dispatchers.IO) {
            applyScanResults(model, simPhotos, dupPhotos, screenshots, bigFiles, emptyFolders, dupFiles)
        }
        // Results are applied before this one-second pause and reported after it, so the report
        // always follows the apply step.
        delay(1000)
        withContext(Dispatchers.IO) {
            reportScanResult(model, silent, screenshots, dupPhotos, simPhotos, bigFiles, emptyFolders, dupFiles)
        }
    }
}

private class ScanPhotos(val model: DeepCleanViewModel) {
    suspend fun run() {
        model.scanSimilarPhoto()
        model.scanScreenshots()
        model.scanDuplicatePhoto()
        // Runs only after all three photo scans have returned, because each suspending call is
        // awaited in order.
        model.queryDatabase(true)
    }
}
