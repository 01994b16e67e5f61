package com.ixvilin.ui.detail.bigfile

import app.junk.FileSize
import app.junk.FileType
import app.junk.JunkDetail

/** What the big-file page asks of [FcBigFileDetailViewModel]. */
sealed class AppPermissionAction {
    class AddItem(val item: JunkDetail) : AppPermissionAction()
    class RemoveItem(val item: JunkDetail) : AppPermissionAction()
    object ToResult : AppPermissionAction()
    object Back : AppPermissionAction()
    object ClickDelete : AppPermissionAction()
    object Dismiss : AppPermissionAction()
    class DeleteConfirm(val confirmed: Boolean) : AppPermissionAction()
    class SortByType(val type: FileType) : AppPermissionAction()
    class SortBySize(val size: FileSize) : AppPermissionAction()
    class ExitConfirm(val confirmed: Boolean) : AppPermissionAction()
}
