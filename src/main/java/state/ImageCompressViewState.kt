/*
 * Immutable state of the picture compression page; the images and is-prefixed members are getters
 * over the stored fields, so both names always read one value.
 */
package state

import media.Photo

/**
 * The picture compression page: the pictures ([images] too), whether they are still being looked
 * for ([isScanning]) and how far, the checks, and [compressing] ([isLoading]) once the checked
 * ones went on to the compression pages.
 */
data class ImageCompressViewState(
    val items: List<Photo> = emptyList(),
    val scanning: Boolean = true,
    val progress: Int = 0,
    val allSelected: Boolean = false,
    val selectedCount: Int = 0,
    val compressing: Boolean = false,
) {
    val images: List<Photo> get() = items
    val isScanning: Boolean get() = scanning
    val isAllSelected: Boolean get() = allSelected
    /**
     * Mirrors compressing, not scanning.
     */
    val isLoading: Boolean get() = compressing
}
