package com.ixvilin.ui.photos.imagesClean

/**
 * 图片深度清理视图操作
 */
sealed class ImagesCleanAction {
    /**
     * Objects carry no payload, so each action is a shared singleton.
     */
    object LoadImages : ImagesCleanAction()
    object ClearSelection : ImagesCleanAction()
    object SelectAll : ImagesCleanAction()
    object DeleteSelected : ImagesCleanAction()
    object Dismiss : ImagesCleanAction()
}
