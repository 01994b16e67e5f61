package state

import cleanup.CleanItem

/**
 * The deep clean page: how far the scan is (0-100; 100 once the results are in) and what it
 * found, by kind.
 */
data class DeepCleanViewState(
    val scanProgress: Int = 0,
    val bigFiles: List<CleanItem> = emptyList(),
    val duplicateFiles: List<CleanItem> = emptyList(),
    val emptyFolders: List<CleanItem> = emptyList(),
    val duplicatePhotos: List<CleanItem> = emptyList(),
    val screenshots: List<CleanItem> = emptyList(),
    val similarPhotos: List<CleanItem> = emptyList(),
)
