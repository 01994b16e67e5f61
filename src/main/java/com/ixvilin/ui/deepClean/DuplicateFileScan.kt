/*
 * Reports groups of identical files that are not pictures under the DuplicateFile category, with
 * the group's hash as groupKey.
 */
package com.ixvilin.ui.deepClean

import cleanup.CleanItem
import cleanup.CleanReporter
import java.io.File

/**
 * Stores the groups of copies (hash to paths) that are not pictures; picture copies are the
 * duplicate-photo scan's.
 */
fun DeepCleanViewModel.duplicateFileScan(groups: Map<String, List<String>>?) {
    CleanReporter.begin("DuplicateFile")
    groups?.forEach { (hash, files) ->
        if (files.size < 2 || isImage(files.first())) return@forEach
        CleanReporter.add(files.map { path ->
            CleanItem(path = path, category = "DuplicateFile", groupKey = hash, subtitle = "", size = File(path).length())
        })
    }
}
