/*
 * User actions for the deep image cleanup screen; being sealed, a `when` over them can be
 * exhaustive.
 */
package com.ixvilin.ui.photos.imagesClean

/**
 * 图片深度清理视图操作
 */
sealed class ImagesCleanAction {
    object LoadImages : ImagesCleanAction()
    object Scan : ImagesCleanAction()
    object OpenDuplicatePhotos : ImagesCleanAction()
    object OpenScreenshots : ImagesCleanAction()
    object OpenSimilarPhotos : ImagesCleanAction()
}
