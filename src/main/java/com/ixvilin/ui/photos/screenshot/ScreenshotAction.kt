/*
 * Sealed set of screenshot cleanup actions covering deletion, selection and preview.
 */
package com.ixvilin.ui.photos.screenshot

import media.Photo

/**
 * 截图清理视图操作
 */
sealed class ScreenshotAction {
    object ClickDelete : ScreenshotAction()
    data class DoDeleteTaskAction(val delete : Boolean) : ScreenshotAction()
    object SelectAll : ScreenshotAction()
    data class SelectItem(val photo: Photo) : ScreenshotAction()
    /**
     * Carries only an index, not a Photo, so whoever handles it must resolve the position and
     * check its range.
     */
    data class ToPreview(val index: Int) : ScreenshotAction()
}
