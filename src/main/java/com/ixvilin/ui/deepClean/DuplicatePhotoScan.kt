/*
 * Runs the scanner's duplicate search and hands the whole map to handleDuplicateFile. It then
 * reports each image group as DuplicatePhoto items that share the map key as their group key.
 */
package com.ixvilin.ui.deepClean

import cleanup.CleanItem
import cleanup.CleanReporter
import java.io.File

suspend fun DeepCleanViewModel.duplicatePhotoScan() {
    val map = scanner.scanDuplicates()
    handleDuplicateFile(map)
    CleanReporter.begin("DuplicatePhoto")
    map.keys.forEach { key ->
        val files = map[key]!!
        // Skips a group whose list is empty or whose first path is null or empty.
        if (files.firstOrNull().isNullOrEmpty()) return@forEach
        // Only the first path decides whether the whole group counts as images.
        if (isImage(files.first())) {
            CleanReporter.add(files.map { path ->
                CleanItem(
                    path = path,
                    category = "DuplicatePhoto",
                    groupKey = key,
                    subtitle = "",
                    size = File(path).length()
                )
            })
        }
    }
}
