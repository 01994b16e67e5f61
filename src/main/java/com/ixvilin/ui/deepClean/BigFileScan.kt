/*
 * Runs the big-file part of the deep scan and reports each hit under the BigFile category.
 */
package com.ixvilin.ui.deepClean

import app.junk.FileSize
import cleanup.CleanItem
import cleanup.CleanReporter
import prefs.SettingPrefs
import java.io.File

/** Stores the files at least as large as the big-file size chosen in settings, largest first. */
suspend fun DeepCleanViewModel.bigFileScan() {
    // The chosen entry's minSize is divided by 1024 and passed as minKb; for example, 10485760
    // becomes 10240.
    val minKb = FileSize.entries[SettingPrefs().fileSizeIndex].minSize / 1024
    val files = scanner.scanBigFiles(minKb)
    CleanReporter.begin("BigFile")
    CleanReporter.add(files.map { path ->
        CleanItem(path = path, category = "BigFile", groupKey = "", subtitle = "", size = File(path).length())
    })
}
