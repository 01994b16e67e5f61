/*
 * Reports each path from the scanner's empty-folder search as an ungrouped EmptyFolder item, with
 * its size from File.length.
 */
package com.ixvilin.ui.deepClean

import cleanup.CleanItem
import cleanup.CleanReporter
import java.io.File

suspend fun DeepCleanViewModel.emptyFolderScan() {
    val folders = scanner.scanEmptyFolders()
    // The category is opened even when no folders are found, unlike the screenshot scan.
    CleanReporter.begin("EmptyFolder")
    CleanReporter.add(folders.map { path ->
        CleanItem(
            path = path,
            category = "EmptyFolder",
            groupKey = "",
            subtitle = "",
            size = File(path).length()
        )
    })
}
