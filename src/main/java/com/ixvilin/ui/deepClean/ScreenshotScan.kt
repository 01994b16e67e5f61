/*
 * Keeps the media items whose lowercased path contains "screenshot", treating a null path as
 * empty. It reports them as ungrouped Screenshots items, using the media size.
 */
package com.ixvilin.ui.deepClean

import cleanup.CleanItem
import cleanup.CleanReporter
import media.MediaLibrary

suspend fun DeepCleanViewModel.screenshotScan() {
    val files = MediaLibrary.loadMediaItems().filter {
        (it.path ?: "").lowercase().contains("screenshot")
    }
    // When nothing matches, the Screenshots category is never opened.
    if (files.isEmpty()) return
    CleanReporter.begin("Screenshots")
    CleanReporter.add(files.map {
        CleanItem(
            path = it.path ?: "",
            category = "Screenshots",
            groupKey = "",
            subtitle = "",
            size = it.size
        )
    })
}
