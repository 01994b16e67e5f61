/*
 * Actions the photos screen dispatches to its view model: reload, bulk and per-photo checking, the
 * loading dialog, back and dismiss, and preview of a group.
 */
package com.ixvilin.ui.photos

import media.Photo

sealed class PhotosAction {

    // reload
    object ReloadAction : PhotosAction()

    // 恢复全选
    object ResetAction : PhotosAction()

    // toggle all state
    class SetCheckedAction(val checked: Boolean) : PhotosAction()

    // toggle 当前item
    class TogglePhotoAction(val photo: Photo) : PhotosAction()

    // 打开加载弹窗
    class SetLoadingAction(val loading: Boolean) : PhotosAction()

    // 返回
    object BackAction : PhotosAction()

    object DismissAction : PhotosAction()

    // 组内进入photo预览
    class PreviewAction(val photos: List<Photo>, val index: Int) : PhotosAction()
}
