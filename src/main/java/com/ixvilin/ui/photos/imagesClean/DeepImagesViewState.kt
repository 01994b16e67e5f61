/*
 * Immutable view state for the deep image cleanup screen: three photo groups, a loading flag and
 * scan progress, all defaulting to empty, false or zero.
 */
package com.ixvilin.ui.photos.imagesClean

import cleanup.CleanItem

/**
 * 图片深度清理视图状态
 */
data class DeepImagesViewState(
    val similarPhoto: List<CleanItem> = emptyList(),
    val duplicatePhoto: List<CleanItem> = emptyList(),
    val screenShot: List<CleanItem> = emptyList(),
    val showLoading: Boolean = false,
    val progress: Int = 0,
) {
    /**
     * Read-only aliases that return the constructor properties and hold no state of their own.
     */
    val isScanning: Boolean get() = showLoading
    val spPhotos: List<CleanItem> get() = similarPhoto
    val dpPhotos: List<CleanItem> get() = duplicatePhoto
    val ssPhotos: List<CleanItem> get() = screenShot
}
