/*
 * Reports every item of each similar-photo group from the media library as a SimilarPhoto item.
 * Each group's hash code, as a string, becomes the group key.
 */
package com.ixvilin.ui.deepClean

import cleanup.CleanItem
import cleanup.CleanReporter
import media.MediaLibrary

suspend fun DeepCleanViewModel.similarPhotoScan() {
    val groups = MediaLibrary.findSimilarGroups()
    CleanReporter.begin("SimilarPhoto")
    // All items of one group share that group's key, and a null path becomes an empty string.
    groups.forEach { group ->
        CleanReporter.add(group.items!!.map { media ->
            CleanItem(
                path = media.path ?: "",
                category = "SimilarPhoto",
                groupKey = group.hashCode().toString(),
                subtitle = "",
                size = media.size
            )
        })
    }
}
